package estadisticas.icmp;

import java.net.InetAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for estadisticas.icmp.PingICMP (an ICMP echo library that cannot be had), as lan/Ping.java uses it:
 * begin() opens a session, ping() sends one echo request, pong() blocks until its reply and fills
 * result[0] = replying address, result[1] = id, result[2] = sequence number, result[3] = round trip in ms,
 * end() closes the session and makes a pending pong() return false. The echo is done by
 * java.net.InetAddress.isReachable (ICMP echo when the process may, else a TCP probe of port 7).
 * A ping() after end() opens a new session, since lan/Ping.java ends a timed-out session and goes on pinging.
 */
public class PingICMP
{
	// longest wait for one echo reply; lan/Ping.java normally gives up sooner through end()
	private static final int ECHO_TIMEOUT_MS = 5000;

	private volatile ExecutorService echoSender;
	private volatile CompletableFuture<String[]> reply;

	public void begin()
	{
		echoSender = Executors.newSingleThreadExecutor(runnable -> {
			Thread thread = new Thread(runnable, "PingICMP echo");
			thread.setDaemon(true);
			return thread;
		});
	} // begin

	public void ping(String ip, int id, int seq)
	{
		if (echoSender == null)
			begin();
		final CompletableFuture<String[]> thisReply = new CompletableFuture<String[]>();
		reply = thisReply;
		echoSender.execute(() -> {
			try
			{
				InetAddress address = InetAddress.getByName(ip);
				long start = System.nanoTime();
				boolean answered = address.isReachable(ECHO_TIMEOUT_MS);
				long roundTripMicros = (System.nanoTime() - start) / 1000;
				if (answered)
					thisReply.complete(new String[] {address.getHostAddress(), String.valueOf(id),
						String.valueOf(seq), String.valueOf(roundTripMicros / 1000.0)});
				else
					thisReply.complete(null);
			}
			catch (Exception e)
			{
				thisReply.complete(null);
			}
		});
	} // ping

	public boolean pong(String[] result)
	{
		CompletableFuture<String[]> thisReply = reply;
		if (thisReply == null)
			return false;
		String[] received = thisReply.join();
		if (received == null)
			return false;
		System.arraycopy(received, 0, result, 0, Math.min(received.length, result.length));
		return true;
	} // pong

	public void end()
	{
		CompletableFuture<String[]> thisReply = reply;
		if (thisReply != null)
			thisReply.complete(null);
		ExecutorService sender = echoSender;
		echoSender = null;
		if (sender != null)
			sender.shutdownNow();
	} // end
} // Class PingICMP
