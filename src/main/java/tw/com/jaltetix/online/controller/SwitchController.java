/*
 * Controller that forwards each transaction between TCP and JMS and runs the configured acquirer
 * and issuer action hooks along the way. process first unpacks the message with the request or
 * response mapper, then routes by incoming type and direction. A TCP request goes out over JMS to
 * a queue chosen from the card BIN, and a JMS request goes out over TCP. Responses go back to the
 * original request's source channel. The request paths wait for a reply up to the timeout and run
 * the timeout hooks when none comes. switchAcq serves the TCP-in paths and switchIss the JMS-in
 * paths.
 */
package tw.com.jaltetix.online.controller;

import java.sql.SQLException;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.AbstractController;
import tw.com.jaltetix.online.ChannelInfo;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IChannel;
import tw.com.jaltetix.online.IContextSender;
import tw.com.jaltetix.online.IMsgData;

/*
 * 處理交易Flow，bzAction 跟 switchService
 */
public class SwitchController extends AbstractController
{
      /**
     * LOG pool.
     */
      private static final Logger logger = Logger
                  .getLogger(SwitchController.class);

      /**
       * Both hooks start as non-null Empty objects, so the flow never has to check for null before
       * the setters replace them.
       */
      private ISwitchAcq switchAcq = new EmptySwitchAcq();

      private ISwitchIss switchIss = new EmptySwitchIss();

      @Override
      public boolean isProcess(Context ctx)
      {
            return true;
      }

      /**
       * A response is unpacked only when it is matched to an original request. Any exception, from
       * unpacking or from the flow, is logged and turns the result into null. A SQLException is
       * logged without its stack trace.
       */
      @Override
      public Context process(Context ctx, IContextSender sender)
      {
            Context respCtx = null;
            try
            {
                  if (ctx.isRequest())
                  {
                        if (this.getReqMapper() != null)
                        {
                              this.getReqMapper().unpack(ctx);
                        }
                  }
                  else
                  {
                        if (ctx.getOrgCtx() != null
                                    && this.getRspMapper() != null)
                        {
                              this.getRspMapper().unpack(ctx);
                        }
                  }

                  respCtx = this.processFlowReqResp(ctx, sender);
            }
            catch (SQLException e)
            {

                  logger.error(e);
            }
            catch (Exception e)
            {
                  logger.error("", e);
            }

            return respCtx;
      }

      /**
       * For each branch, the outgoing type is set before getNextChannel because the channel is
       * picked by that type. The hooks run after the destination is set and before the send, so
       * they see the final routing. A context whose incoming type is neither TCP nor JMS falls
       * through and gives null.
       */
      private Context processFlowReqResp(Context ctx, IContextSender sender)
                  throws SQLException, Exception
      {
            Context respCtx = null;
            // incoming type 1: tcp, 2: jms
            if (ctx.getIncomingType() == IMsgData.TYPE_TCP)
            {
                  if (ctx.isRequest())
                  {
                        // Transport tcp request.
                        logger.debug("tcp incoming request.");

                        ctx.setOutgoingType(IMsgData.TYPE_JMS);
                        ctx.setState(IMsgData.STATE_OUTGOING);

                        // With no channel available, the destination is left as it was and the
                        // context is still handed to the sender.
                        IChannel channel = sender.getNextChannel(ctx
                                    .getOutgoingType());
                        if (channel != null)
                        {
                              String id = channel.getId();
                              ChannelInfo channelInfo = new ChannelInfo(id, "");
                              // The JMS queue name comes from the credit card BIN and the request
                              // flag; see getDestination.
                              channelInfo.setJmsDestination(getDestination(ctx
                                          .isRequest(), ctx.getCreditBin()));
                              ctx.setDestChannel(channelInfo);
                        }

                        this.switchAcq.tcpReq(ctx, this);

                        // Waits up to getTimeout for the reply; null means no reply in time, and
                        // the timeout hooks then run on the request context.
                        respCtx = sender.send(ctx, this, this.getTimeout());

                        if (respCtx == null)
                        {
                              ctx.setState(IMsgData.STATE_TIMEOUT);
                              logger.debug("ctx timeout");
                              this.switchAcq.tcpReqTimeout(ctx, this, sender);

                        }
                  }
                  else
                  {
                        // transport tcp response.
                        logger.debug("tcp incoming response.");

                        ctx.setOutgoingType(IMsgData.TYPE_JMS);
                        ctx.setState(IMsgData.STATE_OUTGOING);

                        // A response is routed only if it is linked to its original request;
                        // without one it is logged, not sent, and still returned.
                        if (ctx.getOrgCtx() != null)
                        {
                              logger.debug("src chl:"
                                          + ctx.getOrgCtx().getScrChannel());

                              ctx.setDestChannel(ctx.getOrgCtx()
                                          .getScrChannel());
                              // The destination is the same ChannelInfo object as the original
                              // ctx's source channel, so that object's jms destination changes
                              // too. A request made here (EchoService) has no source channel,
                              // and the send below then only logs that.
                              if (ctx.getDestChannel() != null)
                              {
                                    ctx.getDestChannel().setJmsDestination(
                                                getDestination(ctx.isRequest(), ctx
                                                            .getCreditBin()));
                              }

                              // The response is sent without a timeout, since no further reply is
                              // expected.
                              this.switchAcq.jmsResp(ctx, this);
                              sender.send(ctx, this);
                        }
                        else
                        {
                              logger.warn("response has no request....");
                        }

                        // Response branches return the incoming context itself, whether or not it
                        // was sent.
                        respCtx = ctx;

                  }
            }
            else if (ctx.getIncomingType() == IMsgData.TYPE_JMS)
            {
                  if (ctx.isRequest())
                  {
                        // processing jms req.
                        logger.debug("jms incoming request.");
                        ctx.setOutgoingType(IMsgData.TYPE_TCP);
                        ctx.setState(IMsgData.STATE_OUTGOING);
                        IChannel channel = sender.getNextChannel(ctx
                                    .getOutgoingType());
                        if (channel != null)
                        {
                              String id = channel.getId();
                              ChannelInfo channelInfo = new ChannelInfo(id, "");
                              // A TCP destination gets an empty JMS destination name, unlike the
                              // TCP-in path.
                              ctx.setDestChannel(channelInfo);
                        }

                        this.switchIss.jmsReq(ctx, this);

                        // The same timeout handling as the TCP request path, but with the issuer
                        // timeout hooks.
                        respCtx = sender.send(ctx, this, this.getTimeout());

                        if (respCtx == null)
                        {
                              ctx.setState(IMsgData.STATE_TIMEOUT);
                              logger.debug("ctx timeout");
                              this.switchIss.jmsReqTimeout(ctx, this, sender);

                        }

                  }
                  else
                  {
                        // processing jms resp.
                        logger.debug("jms incoming response.");

                        ctx.setOutgoingType(IMsgData.TYPE_TCP);
                        ctx.setState(IMsgData.STATE_OUTGOING);
                        if (ctx.getOrgCtx() != null)
                        {
                              logger.debug("src chl:"
                                          + ctx.getOrgCtx().getScrChannel());

                              // The response takes the header of the original request before it
                              // goes back to the originating channel.
                              ctx.setHeader(ctx.getOrgCtx().getHeader());

                              // in originator channel
                              ctx.setDestChannel(ctx.getOrgCtx()
                                          .getScrChannel());

                              this.switchIss.tcpResp(ctx, this);
                              sender.send(ctx, this);
                        }
                        else
                        {
                              logger.warn("response has no request....");
                        }

                        respCtx = ctx;

                  }
            }
            return respCtx;
      }

      private Context processFlowRequest(Context ctx, IContextSender sender)
                  throws SQLException, Exception
      {
            Context respCtx = null;
            if (ctx.getIncomingType() == IMsgData.TYPE_TCP)
            {
                  if (ctx.isRequest())
                  {
                        // Transport tcp request.
                        logger.debug("tcp incoming request.");

                        ctx.setOutgoingType(IMsgData.TYPE_JMS);
                        ctx.setState(IMsgData.STATE_OUTGOING);

                        IChannel channel = sender.getNextChannel(ctx
                                    .getOutgoingType());
                        if (channel != null)
                        {
                              String id = channel.getId();
                              ChannelInfo channelInfo = new ChannelInfo(id, "");
                              channelInfo.setJmsDestination(getDestination(ctx
                                          .isRequest(), ctx.getCreditBin()));
                              ctx.setDestChannel(channelInfo);
                        }

                        this.switchAcq.tcpReq(ctx, this);

                        respCtx = sender.send(ctx, this, this.getTimeout());

                        if (respCtx != null)
                        {
                              // transport tcp response.
                              logger.debug("tcp incoming response.");

                              ctx.setOutgoingType(IMsgData.TYPE_TCP);
                              ctx.setState(IMsgData.STATE_OUTGOING);
                              respCtx.setDestChannel(ctx.getScrChannel());

                              this.switchAcq.jmsResp(respCtx, this);

                              sender.send(respCtx, this);
                        }
                        else
                        {
                              logger.debug("tcp incoming timeout");
                              ctx.setState(IMsgData.STATE_TIMEOUT);
                              this.switchAcq.tcpReqTimeout(ctx, this, sender);
                        }
                  }
            }
            else if (ctx.getIncomingType() == IMsgData.TYPE_JMS)
            {
                  if (ctx.isRequest())
                  {
                        // processing jms req.
                        logger.debug("jms incoming request.");
                        ctx.setOutgoingType(IMsgData.TYPE_TCP);
                        ctx.setState(IMsgData.STATE_OUTGOING);
                        IChannel channel = sender.getNextChannel(ctx
                                    .getOutgoingType());
                        if (channel != null)
                        {
                              String id = channel.getId();
                              ChannelInfo channelInfo = new ChannelInfo(id, "");
                              ctx.setDestChannel(channelInfo);
                        }

                        this.switchIss.jmsReq(ctx, this);

                        respCtx = sender.send(ctx, this, this.getTimeout());

                        if (respCtx != null)
                        {
                              // processing jms resp.
                              logger.debug("jms incoming response.");

                              respCtx.setOutgoingType(IMsgData.TYPE_JMS);
                              respCtx.setState(IMsgData.STATE_OUTGOING);
                              respCtx.setDestChannel(ctx.getScrChannel());
                              respCtx.getDestChannel().setJmsDestination(
                                          getDestination(respCtx.isRequest(),
                                                      ctx.getCreditBin()));

                              this.switchIss.tcpResp(respCtx, this);

                              // 回覆該則交易原通道
                              sender.send(respCtx, this);
                        }
                        else
                        {
                              logger.debug("jms incoming timeout");
                              ctx.setState(IMsgData.STATE_TIMEOUT);
                              this.switchIss.jmsReqTimeout(ctx, this, sender);
                        }

                  }
            }
            return respCtx;
      }

      /**
       * Builds a queue name from the first digit of the BIN. 4, 5 and 3 each select their own TP_
       * prefix, followed by REQ when isReq is true or RESP otherwise. Any other digit, a null BIN
       * or an empty BIN gives TP_UNKNOW with no suffix. For example, BIN 411111 with isReq false
       * gives the 4 prefix followed by RESP.
       */
      protected String getDestination(boolean isReq, String sBin)
      {
            StringBuffer sbRet = new StringBuffer();
            // The length check guards substring(0, 1) against an empty string.
            if (sBin != null && sBin.length() > 0)
            {
                  String sb = sBin.substring(0, 1);
                  if ("4".equals(sb))
                  {
                        sbRet.append("TP_VISA_");
                        sbRet.append(isReq ? "REQ" : "RESP");
                  }
                  else if ("5".equals(sb))
                  {
                        sbRet.append("TP_MASTER_");
                        sbRet.append(isReq ? "REQ" : "RESP");
                  }
                  else if ("3".equals(sb))
                  {
                        sbRet.append("TP_JCB_");
                        sbRet.append(isReq ? "REQ" : "RESP");
                  }
                  else
                  {
                        sbRet.append("TP_UNKNOW");
                  }
            }
            else
            {
                  sbRet.append("TP_UNKNOW");
            }
            return sbRet.toString();
      }

      public ISwitchAcq getSwitchAcq()
      {
            return switchAcq;
      }

      /**
       * The new hook applies to every flow that starts after this call; a null value would make
       * the next flow throw, and process would log it and return null.
       */
      public void setSwitchAcq(ISwitchAcq switchAcq)
      {
            this.switchAcq = switchAcq;
      }

      public ISwitchIss getSwitchIss()
      {
            return switchIss;
      }

      public void setSwitchIss(ISwitchIss switchIss)
      {
            this.switchIss = switchIss;
      }

}
