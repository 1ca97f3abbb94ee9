/*
 * Rejects requests on behalf of an outgoing channel that is configured but not ready. processCtx
 * acts only on a request whose source channel differs from outgoingChannelId, and only when the
 * sender knows that channel and reports it not ready. process then builds a response with field 39
 * set to 30 and sends it back to the source channel. In every other case, and when any exception
 * is caught, processCtx returns null.
 */
package tw.com.jaltetix.online.controller;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.AbstractController;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IChannel;
import tw.com.jaltetix.online.IContextSender;

public class RejectController extends AbstractController
{

      /**
     * LOG pool.
     */
      private static final Logger logger = Logger
                  .getLogger(RejectController.class);

      /**
       * Id of the channel whose readiness is checked; requests that came in on this same channel
       * are never rejected here.
       */
      private String outgoingChannelId;

      @Override
      public Context processCtx(Context ctx, IContextSender sender)
      {
            Context ret = null;

            try
            {
                  // When the source id is null, the request qualifies only if outgoingChannelId is
                  // set; otherwise it qualifies when the two ids differ.
                  String srcId = ctx.getScrChannel().getId();
                  if (this.isProcess(ctx)
                              && (srcId == null ? this.outgoingChannelId != null
                                          : !srcId.equals(this.outgoingChannelId)))
                  {

                        IChannel channel = sender
                                    .getChannel(this.outgoingChannelId);

                        // An unknown channel id gives null, and then nothing is rejected; only a
                        // known channel that is not ready leads to a reply.
                        if (channel != null && !channel.isChannelReady())
                        {
                              ret = this.process(ctx, sender);
                        }
                  }

            }
            catch (Exception e)
            {
                  logger.error("", e);
            }

            return ret;
      }

      @Override
      public boolean isProcess(Context ctx)
      {
            return ctx.isRequest();
      }

      @Override
      public Context process(Context ctx, IContextSender sender)
      {
            // The reply goes back to the channel the request came from, and field 39 carries the
            // reject code 30.
            Context respCtx = ctx.generateResponse();
            respCtx.setDestChannel(ctx.getScrChannel());
            respCtx.getIsoMsg().set(39, "30");

            sender.send(respCtx, this);
            return respCtx;
      }

      public String getOutgoingChannelId()
      {
            return outgoingChannelId;
      }

      public void setOutgoingChannelId(String lOutgoingChannelId)
      {
            this.outgoingChannelId = lOutgoingChannelId;
      }

}
