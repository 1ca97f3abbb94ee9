/*
 * Handles one received message on a worker thread. It unpacks the header and body through the
 * channel's packager into a Context, then stamps the Context with the source channel and the job's
 * init and exec times. It then branches on the ISO bitmap. When bit 35, 24 or 22 is set, it builds
 * an approved response locally and sends it straight back on the same channel. Otherwise it takes
 * the normal path: unpackable input goes to processGarbage, and everything else goes to the
 * channel's reject or receive.
 */
package tw.com.jaltetix.online.channel;

import java.util.BitSet;
import java.util.Date;

import org.apache.log4j.Logger;

import tw.com.jaltetix.iso.field.BerTLV;
import tw.com.jaltetix.online.Channel;
import tw.com.jaltetix.online.ChannelInfo;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.util.ISOUtil;
import tw.com.jaltetix.util.TrackUtil;

public class JobRunnerWithDummyAuth extends JobRunner {
    private static final Logger logger = Logger.getLogger(JobRunnerWithDummyAuth.class);
    
    public JobRunnerWithDummyAuth(Channel lChannel, byte[] lHeader,
            byte[] lBody) {
        super(lChannel, lHeader, lBody);
    }

    public JobRunnerWithDummyAuth(String acceptRemoteIp, Channel lChannel,
            byte[] lHeader, byte[] lBody) {
        super(acceptRemoteIp, lChannel, lHeader, lBody);
    }

    public void run() {
        this.setTimeJobExec(new Date());
        Channel chl = this.getChannel();
        Context ctx = chl.getPkger().unpack(this.getHeader(),
                this.getBody());
        ctx.setScrChannel(new ChannelInfo(chl.getId(), this.getRemoteIp()));
        ctx.setTimeTxInit(this.getTimeJobInit());
        ctx.setTimeTxExec(this.getTimeJobExec());
        
        // Value index -1 of the ISO message holds the presence bitmap, so each get(n) tests
        // whether field n came in the request.
        BitSet bitset = (BitSet) ctx.getIsoMsg().getValue(-1);
        if(bitset.get(35) || bitset.get(24) || bitset.get(22)) {
            // answer directly with an approved dummy response
            logger.debug("return dummy auth.");
            ctx.setRcode("0000");
            Context respCtx = ctx.generateResponse("00");
            respCtx.getIsoMsg().unset(62);
            logger.debug(respCtx.getIsoMsg());
            // With track 2 present, the PAN is parsed from field 35 of the response and stored in
            // field 48 as a BerTLV element under tag 0xff25, after the fixed hex prefix "16".
            if(bitset.get(35)) {
                BerTLV tlv = new BerTLV();
                TrackUtil tk = new TrackUtil();
                tk.parseTrack2(respCtx.getIsoMsg().getString(35));
                tlv.add(0xff25, ISOUtil.hex2byte("16"+tk.getPan()));
                respCtx.getIsoMsg().set(48, tlv.pack());
            }
            // Setting the destination to the source ChannelInfo (channel id plus remote IP) routes
            // the response back to the peer that sent the request.
            respCtx.setDestChannel(ctx.getScrChannel());
            // This clears the I/O logger on the shared channel object itself, so it stays cleared
            // for every later send on this channel as well.
            chl.setIoLogger(null);
            chl.send(respCtx);
        }
        else {
            // An unpack failure is recognised by comparing the rcode with the context's
            // unpack-error code. Such input goes to processGarbage and is neither rejected nor
            // received.
            if (ctx.getRcode().equals(ctx.getRcodeUnpackError())) {
                this.processGarbage(ctx);
                return;
            }

            // Decide to accept or reject
            if (this.isDoReject()) {
                this.getChannel().reject(ctx);
            } else {
                this.getChannel().receive(ctx);
            }
        }
        
    }

}
