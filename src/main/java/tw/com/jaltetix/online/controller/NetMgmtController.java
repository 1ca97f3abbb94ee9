/*
 * Network management controller that accepts every context and keeps two sign-off flags. The flags
 * are static and volatile, so they are shared by all instances and threads: a setter on one
 * instance changes what every instance reports. checkSignOff reports only the passive flag.
 */
package tw.com.jaltetix.online.controller;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.Context;

public class NetMgmtController extends SwitchController implements INetMgmt
{
      private static final Logger logger = Logger
                  .getLogger(NetMgmtController.class);

      private static volatile boolean bActiveSignOff = false;

      private static volatile boolean bPassiveSignOff = false;

      @Override
      public boolean isProcess(Context ctx)
      {
            return true;
      }

      /**
       * check isPassiveSignOff, return
       */
      public boolean checkSignOff(Context ctx)
      {
            // The ctx argument is ignored; the result depends only on the shared passive flag.
            logger.debug("checkSignOff");
            return isPassiveSignOff();
      }

      public boolean isActiveSignOff()
      {
            return bActiveSignOff;
      }

      public boolean isPassiveSignOff()
      {
            return bPassiveSignOff;
      }

      public void setActiveSignOff(boolean bvalue)
      {
            bActiveSignOff = bvalue;
      }

      public void setPassiveSignOff(boolean bvalue)
      {
            bPassiveSignOff = bvalue;
      }

}
