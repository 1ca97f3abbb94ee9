/*
 * Runs the acquirer-side business actions that SwitchController calls at three points: after a TCP
 * request is routed, when a response is passed back, and when a request times out. Each point has
 * its own list of IBiz actions, which are executed in list order with the controller and the
 * context. A null list means no actions. An exception from an action stops the rest of that list
 * and goes back to the caller.
 */
package tw.com.jaltetix.online.controller;

import java.sql.SQLException;
import java.util.List;

import tw.com.jaltetix.online.AbstractController;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.IContextSender;

public class SwitchAcq implements ISwitchAcq
{

      /**
       * Actions run before a TCP request is sent on; they see the destination the controller has
       * already set.
       */
      private List<IBiz> reqBizAction;

      /**
       * Actions run on a response before it is sent back to the original source channel.
       */
      private List<IBiz> respBizAction;

      /**
       * Actions run after the send found no reply within the controller's timeout; the context's
       * state is already set to timeout.
       */
      private List<IBiz> timeoutBizAction;

      public void tcpReq(Context ctx, AbstractController ctrler)
                  throws SQLException, Exception
      {
            // Taking the size once lets a null list count as zero actions; the list must not
            // shrink while the loop runs.
            int bizActionNum = reqBizAction != null ? reqBizAction.size() : 0;

            for (int i = 0; i < bizActionNum; i++)
            {
                  reqBizAction.get(i).exec(ctrler, ctx);
            }

      }

      public void jmsResp(Context ctx, AbstractController ctrler)
                  throws SQLException, Exception
      {
            int bizActionNum = respBizAction != null ? respBizAction.size() : 0;

            for (int i = 0; i < bizActionNum; i++)
            {
                  respBizAction.get(i).exec(ctrler, ctx);
            }

      }

      public void tcpReqTimeout(Context ctx, AbstractController ctrler,
                  IContextSender sender) throws SQLException, Exception
      {
            int bizActionNum = timeoutBizAction != null ? timeoutBizAction
                        .size() : 0;

            for (int i = 0; i < bizActionNum; i++)
            {
                  timeoutBizAction.get(i).exec(ctrler, ctx);
            }
      }

      public List<IBiz> getReqBizAction()
      {
            return reqBizAction;
      }

      public void setReqBizAction(List<IBiz> reqBizAction)
      {
            this.reqBizAction = reqBizAction;
      }

      public List<IBiz> getRespBizAction()
      {
            return respBizAction;
      }

      public void setRespBizAction(List<IBiz> respBizAction)
      {
            this.respBizAction = respBizAction;
      }

      public List<IBiz> getTimeoutBizAction()
      {
            return timeoutBizAction;
      }

      public void setTimeoutBizAction(List<IBiz> timeoutBizAction)
      {
            this.timeoutBizAction = timeoutBizAction;
      }

}
