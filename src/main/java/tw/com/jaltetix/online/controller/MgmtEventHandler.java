/*
 * Builds a network management message, hands it to the Mediator bean and reduces the reply to a
 * two-character response code. sendNetworkMgmt works on a clone of the Context bean.
 * preparedNetworkMgmtData loads a message template from an XML file named after the MTI and the
 * field 70 code, then stamps the time, trace number and code fields and marks the context as
 * arriving by JMS. The MTI comes from the constructor; the sign-on, sign-off and echo codes are
 * only stored for callers.
 */
package tw.com.jaltetix.online.controller;

import java.io.File;
import java.util.Date;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.online.DefMain;
import tw.com.jaltetix.online.IMsgData;
import tw.com.jaltetix.online.ISOMsg;
import tw.com.jaltetix.online.Mediator;
import tw.com.jaltetix.util.DateUtil;
import tw.com.jaltetix.util.ReadUtil;
import tw.com.jaltetix.util.Sequencer;

public class MgmtEventHandler
{
      /**
     * LOG pool.
     */
      private static final Logger logger = Logger
                  .getLogger(MgmtEventHandler.class);

      /**
       * Defaults are 001, 002 and 301; no code in this class reads these three codes except their
       * getters.
       */
      private String signOnCode = "001";

      private String signOffCode = "002";

      private String echoCode = "301";

      /**
       * Message type written to field 0 and used as the prefix of the template file name; the
       * default is 9800 and the one-argument constructor replaces it.
       */
      private String mti = "9800";

      public MgmtEventHandler()
      {

      }

      public MgmtEventHandler(String mti)
      {
            this.mti = mti;
      }

      /**
       * Returns FF when the Mediator gives back no context. It returns the value of field 39 when
       * the reply has one, and 00 when a reply arrives without field 39.
       */
      public String sendNetworkMgmt(String de70)
      {
            String ret = "FF";

            if (logger.isDebugEnabled())
            {
                  logger.debug(" sendNetworkMgmt :[" + de70 + "]");
            }

            Context ctx = (Context) DefMain.getBean("Context");

            // The clone, not the shared bean, is prepared and passed on, so every call starts from
            // the bean's state.
            Context mtx = (Context) ctx.clone();

            preparedNetworkMgmtData(mtx, de70);

            mtx.getIsoMsg().setMTI(mti);

            mtx.getIsoMsg().set(70, de70.trim());
            Mediator mediator = (Mediator) DefMain.getBean("Mediator");
            // A null result here is the only case that keeps the FF default.
            Context respCtx = mediator.onMessage(mtx);
            if (respCtx != null)
            {
                  ret = "00";
                  if (respCtx.getIsoMsg().hasField(39))
                  {
                        ret = respCtx.getIsoMsg().getString(39);
                  }

            }

            return ret;
      }

      /**
       * The template path is the application directory plus MTI plus de70 plus .xml; for example,
       * MTI 9800 and de70 301 give 9800301.xml. de70 is not trimmed in the file name but is
       * trimmed in field 70.
       */
      protected void preparedNetworkMgmtData(Context mtx, String de70)
      {

            StringBuffer strb = new StringBuffer();
            strb.append(DefMain.getApDirPath());
            strb.append(File.separatorChar);
            strb.append(mti).append(de70).append(".xml");

            ISOMsg msg = ReadUtil.readXmlFile(strb.toString());

            // When no template is read, the clone's existing message is filled in instead, so the
            // fields below are always set on the message that mtx carries.
            if (msg == null)
            {
                  msg = mtx.getIsoMsg();
            }
            else
            {
                  mtx.setIsoMsg(msg);
            }

            // put DE field
            Date curdate = new Date();
            msg.set(0, mti);
            // Field 7 is the current time in GMT as MMddHHmmss, and field 11 is a six-character
            // number from Sequencer for this application's name.
            msg.set(7, DateUtil.getGMTString(curdate,
                        "MMddHHmmss"));
            msg.set(11, Sequencer.getString(DefMain
                        .getApName(), 6));
            msg.set(70, de70.trim());

            // Marking the context as JMS input sends it down SwitchController's JMS branch, which
            // forwards a request over TCP.
            mtx.setIncomingType(IMsgData.TYPE_JMS);

      }

      public String getEchoCode()
      {
            return echoCode;
      }

      public void setEchoCode(String echoCode)
      {
            this.echoCode = echoCode;
      }

      public String getSignOffCode()
      {
            return signOffCode;
      }

      public void setSignOffCode(String signOffCode)
      {
            this.signOffCode = signOffCode;
      }

      public String getSignOnCode()
      {
            return signOnCode;
      }

      public void setSignOnCode(String signOnCode)
      {
            this.signOnCode = signOnCode;
      }
}
