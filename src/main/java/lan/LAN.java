/*
 * Keeps one TCP client connection in static fields shared by every caller: connect opens the
 * socket and wraps its streams, sendData writes a line, sendAndReceiveData writes a line and waits
 * for an '@'-prefixed reply, and closeConnections closes everything. connect must succeed first,
 * since the send methods use the socket, writer and reader it sets. Failures are rethrown as TCPIP
 * exceptions, each given a dialog message and title.
 */
package lan;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class LAN
{
    /**
     * A null socket is the only not-connected test sendData makes; closeConnections resets it to
     * null.
     */
    private static Socket socket = null;
    private static PrintWriter printWriter = null;
    private static BufferedReader bufferedReader = null;

    /**
     * Each of the three steps (connecting, then getting the output stream, then the input stream)
     * gets up to noOfTries attempts, and only the last failure of a step is thrown; with noOfTries
     * of zero or less no loop runs and true is returned without connecting. A normal return is
     * always true.
     */
    static public boolean connect(String IPAddress, int port, int timeOutValue, int noOfTries) throws TCPIPIOException, TCPIPUnknownHostException, TCPIPSocketTimeoutException, TCPIPSecurityException, TCPIPNoRouteToHostException, TCPIPConnectException, TCPIPException, TCPIPIllegalArgumentException
    {
        InetSocketAddress socketAddress = null;

        int tryCounter = 0;
        try
        {
            // InetSocketAddress throws IllegalArgumentException for a port outside 0 to 65535 or a
            // null host; an unresolvable host does not throw here but surfaces on connect as
            // UnknownHostException.
            socketAddress = new InetSocketAddress(IPAddress, port);
        }
        catch (IllegalArgumentException iae)
        {
            throw new TCPIPIllegalArgumentException("Invalid IP-address or port number.", "Illegal Argument");
        }
        while (tryCounter < noOfTries)
        {
            tryCounter++;
            // The specific IOException subclasses must be caught before IOException itself or the
            // code would not compile; with noOfTries 3, refusals on tries 1 and 2 continue and a
            // refusal on try 3 throws TCPIPConnectException.
            try
            {
                socket = new Socket();
                // timeOutValue is in milliseconds; zero means wait without limit.
                socket.connect(socketAddress, timeOutValue);
            }
            catch (ConnectException ce)
            {
                if (tryCounter == noOfTries)
                {
                    throw new TCPIPConnectException(ce, "An error occurred while trying to establish a connection with IP-address " + IPAddress + ", port number " + port + ". Typically, the connection was refused " + "remotely (e.g., no process is listening on the remote address/port).", "TCP/IP Connect Failure");
                }
                continue;
            }
            catch (NoRouteToHostException nrthe)
            {
                if (tryCounter == noOfTries)
                {
                    throw new TCPIPNoRouteToHostException(nrthe, "An error occurred while trying to establish a connection with IP-address " + IPAddress + ", port number " + port + ". Typically, the remote host cannot be reached " + "because of an intervening firewall, or if an intermediate router " + "is down.", "TCP/IP Connect Failure");
                }
                continue;
            }
            catch (SecurityException se)
            {
                if (tryCounter == noOfTries)
                {
                    throw new TCPIPSecurityException(se, "A security violation occurred while trying to connect to the socket.", "Security Violation");
                }
                continue;
            }
            catch (SocketTimeoutException ste)
            {
                if (tryCounter == noOfTries)
                {
                    throw new TCPIPSocketTimeoutException(ste, "A socket timeout occurred on a socket read or accept.", "Socket Timeout");
                }
                continue;
            }
            catch (UnknownHostException uhe)
            {
                if (tryCounter == noOfTries)
                {
                    throw new TCPIPUnknownHostException(uhe, "The IP-address of the host could not be determined.", "Host Unknown");
                }
                continue;
            }
            catch (IOException ioe)
            {
                if (tryCounter == noOfTries)
                {
                    throw new TCPIPIOException(ioe, "An I/O error occurred while trying to connect to host " + IPAddress + ", port " + port + ".", "I/O Error");
                }
                continue;
            }
            catch (Exception e)
            {
                if (tryCounter == noOfTries)
                {
                    throw new TCPIPException(e, "An error occurred while trying to connect to host " + IPAddress + ", port " + port + ".", "Socket Connect Error");
                }
                continue;
            }
            break; // if this point is reached, connect was successful
        }
        // The counter is reset so each stream step has its own full budget of noOfTries attempts.
        tryCounter = 0;
        while (tryCounter < noOfTries)
        {
            tryCounter++;
            try
            {
                // Autoflush is on, so each println is sent at once; characters are encoded with
                // the platform default charset.
                printWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
            }
            catch (IOException ce)
            {
                if (tryCounter == noOfTries)
                {
                    throw new TCPIPIOException(ce, "An error occurred while trying to assign an output stream to the socket.", "Output Stream Error");
                }
                continue;
            }
            break; // if this point is reached, the action was successful
        }
        tryCounter = 0;
        while (tryCounter < noOfTries)
        {
            tryCounter++;
            try
            {
                bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            }
            catch (IOException ce)
            {
                if (tryCounter == noOfTries)
                {
                    throw new TCPIPIOException(ce, "An error occurred while trying to assign an input stream to the socket.", "Input Stream Error");
                }
                continue;
            }
            break; // if this point is reached, the action was successful
        }
        return true;
    }
    static public void sendData(String messageToBeSent) throws TCPIPException, TCPIPNotConnectedException
    {
        // Only the socket is checked, not the writer.
        if (socket == null)
        {
            throw new TCPIPNotConnectedException("Data transmission failed because there is currently no TCP/IP connection established.", "No TCP/IP Connection");
        }
        // PrintWriter methods do not throw IOException, so this catch only sees runtime exceptions
        // such as a null writer.
        try
        {
            printWriter.println(messageToBeSent);
            printWriter.flush();
        }
        catch (Exception e)
        {
            throw new TCPIPException(e, "Unable to send data over the current socket.", "Socket Send Failure");
        }
    }
    static public String sendAndReceiveData(String messageToBeSent, int timeOutValue) throws TCPIPIOException, TCPIPException, TCPIPNotConnectedException
    {
        String responseMessage = "";
        boolean atFound = false;
        boolean endOfMessageDetected = false;
        int status = 0;
        // The deadline is fixed before sending, so send time counts against timeOutValue.
        long expirationTime = System.currentTimeMillis() + timeOutValue;
                // Calculate the expiration time, in milliseconds.
        char[] valuesRead = new char[256]; // store up to 256 characters at a time
        sendData(messageToBeSent);
        // Polls ready() in a busy loop without sleeping; atFound and responseMessage persist
        // across iterations, so a reply split over several reads is still assembled.
        while ((endOfMessageDetected == false)&&(System.currentTimeMillis() < expirationTime))
        {
            try
            {
                if (bufferedReader.ready())
                {
                    status = bufferedReader.read(valuesRead);
                    for (int i = 0; i < status; i++)
                    {
                        if (status > 0)
                        {
                            // Everything before the first '@' is ignored, the '@' itself is
                            // dropped, and collection stops at the first CR or LF; reading "xx@OK
                            // 5\r\n" returns "OK 5", and characters after the terminator in the
                            // same read are discarded.
                            if (atFound)
                            {
                                if ((valuesRead[i] == '\r')||(valuesRead[i] == '\n'))
                                {
                                    endOfMessageDetected = true;
                                    break;
                                }
                                responseMessage = responseMessage + valuesRead[i];
                            }
                            else if (valuesRead[i] == '@')
                            {
                                atFound = true;
                            }
                        }
                    }
                }
            }
            catch (IOException ioe)
            {
                throw new TCPIPIOException(ioe, "A transmission error occurred while trying to receive data over the current socket.", "Socket Receive Error");
            }
        }
        // Without a terminator before the deadline the literal string "Timeout" is returned
        // instead of throwing, even if part of a reply was collected.
        if (endOfMessageDetected == true)
        {
            return responseMessage;
        }
        else
        {
            return "Timeout";
        }
    }
    static public void closeConnections()
    {
        // Each close has its own try so a failure, including a NullPointerException when connect
        // never ran, does not skip the rest.
        try
        {
            socket.close();
        }
        catch (Exception e)
        {
            // Do nothing
        }
        try
        {
            printWriter.close();
        }
        catch (Exception e)
        {
            // Do nothing
        }
        try
        {
            bufferedReader.close();
        }
        catch (Exception e)
        {
            // Do nothing
        }
        // Only the socket is reset, which is what sendData tests; the closed writer and reader
        // stay referenced until connect replaces them.
        socket = null;
    }
}
