/*
 * Carries one received header and body from a channel. When run, it unpacks them with the
 * channel's packager into a Context, stamps the source channel id and remote IP plus the creation
 * and start times, then hands the context to the channel. A context whose rcode equals its
 * unpack-error code is only logged as garbage; otherwise doReject chooses channel.reject over
 * channel.receive. Equality and hashCode use the body, the header and both timestamps, not the
 * channel or the IP.
 */
package tw.com.jaltetix.online.channel;

import java.util.Arrays;
import java.util.Date;

import org.apache.log4j.Logger;

import tw.com.jaltetix.online.Channel;
import tw.com.jaltetix.online.ChannelInfo;
import tw.com.jaltetix.online.Context;
import tw.com.jaltetix.util.ISOUtil;

class JobRunner implements Runnable {

    private static final Logger logger = Logger.getLogger(JobRunner.class);
    
    private Channel channel;
    
    private String remoteIp;
    
    private byte[] header;
    
    private byte[] body;

    private Date timeJobInit;
    private Date timeJobExec;
    
    private boolean doReject = false;
    
    /**
     * Leaves remoteIp null.
     */
    public JobRunner(Channel lChannel, byte[] lHeader, byte[] lBody) {
        channel = lChannel;
        header = lHeader;
        body = lBody;
        // Creation time is taken here, so time spent queued falls between timeTxInit and
        // timeTxExec.
        timeJobInit = new Date();
    }
    
	public JobRunner(String acceptRemoteIp, Channel lChannel, byte[] lHeader, byte[] lBody) {
		remoteIp = acceptRemoteIp;
        channel = lChannel;
        header = lHeader;
        body = lBody;
        timeJobInit = new Date();
	}

	public void run() {
		// Stamped at the start of run, before unpacking.
		timeJobExec = new Date();
        Context ctx = channel.getPkger().unpack(header, body);

        ctx.setScrChannel(new ChannelInfo(channel.getId(), remoteIp));
        ctx.setTimeTxInit(timeJobInit);
        ctx.setTimeTxExec(timeJobExec);
        
        // equals is called on ctx.getRcode(), so the packager must set a non-null rcode.
        if (ctx.getRcode().equals(ctx.getRcodeUnpackError())) {
			processGarbage(ctx);
		} else {
	        // JobExecutor sets doReject when its queue was full.
	        if(doReject) {
	            channel.reject(ctx);
	        } else {
	        	channel.receive(ctx);
	        }
		}
	}

	protected void processGarbage(Context ctx) {
		// Logs both raw arrays in hex next to the context.
		logger.info(ctx + "header:" + ISOUtil.hexString(header) + " body:" + ISOUtil.hexString(body));
	}
    
    public byte[] getHeader() {
        return header;
    }
    
    public byte[] getBody() {
        return body;
    }

    public boolean isDoReject() {
        return doReject;
    }
    
    public void setDoReject(boolean bReject) {
        doReject = bReject;
    }

	/**
	 * timeJobExec is null until run, so a job's hash changes once it runs; don't hold jobs in
	 * hash-based sets across that point.
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + Arrays.hashCode(body);
		result = PRIME * result + Arrays.hashCode(header);
		result = PRIME * result + ((timeJobExec == null) ? 0 : timeJobExec.hashCode());
		result = PRIME * result + ((timeJobInit == null) ? 0 : timeJobInit.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final JobRunner other = (JobRunner) obj;
		if (!Arrays.equals(body, other.body))
			return false;
		if (!Arrays.equals(header, other.header))
			return false;
		if (timeJobExec == null) {
			if (other.timeJobExec != null)
				return false;
		} else if (!timeJobExec.equals(other.timeJobExec))
			return false;
		if (timeJobInit == null) {
			if (other.timeJobInit != null)
				return false;
		} else if (!timeJobInit.equals(other.timeJobInit))
			return false;
		return true;
	}

	public Channel getChannel() {
		return channel;
	}

	public String getRemoteIp() {
		return remoteIp;
	}

	public Date getTimeJobExec() {
		return timeJobExec;
	}

	public void setTimeJobExec(Date timeJobExec) {
		this.timeJobExec = timeJobExec;
	}

	public Date getTimeJobInit() {
		return timeJobInit;
	}

	public void setTimeJobInit(Date timeJobInit) {
		this.timeJobInit = timeJobInit;
	}
	
}
