/*
 * Stand-in for the NTP server the app names (stdtime.gov.hk), which cannot be reached here: it
 * answers NTP requests over UDP on this machine with its own clock, which runs a set amount
 * ahead of (or, negative, behind) the machine's.
 */
package standin;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class NtpServer implements Closeable {
    private final DatagramSocket socket;

    public NtpServer(int port, long clockAheadMillis) throws IOException {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> serve(clockAheadMillis), "ntp-server");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(long clockAheadMillis) {
        try {
            while (true) {
                NtpV3Impl request = new NtpV3Impl();
                DatagramPacket packet = request.getDatagramPacket();
                socket.receive(packet);
                TimeStamp now = TimeStamp.getNtpTime(System.currentTimeMillis() + clockAheadMillis);
                NtpV3Impl reply = new NtpV3Impl();
                reply.setMode(NtpV3Packet.MODE_SERVER);
                reply.setVersion(request.getVersion());
                reply.setStratum(1);
                reply.setOriginateTimeStamp(request.getTransmitTimeStamp());
                reply.setReceiveTimeStamp(now);
                reply.setReferenceTime(now);
                reply.setTransmitTime(now);
                DatagramPacket answer = reply.getDatagramPacket();
                answer.setSocketAddress(packet.getSocketAddress());
                socket.send(answer);
            }
        } catch (IOException closed) {
            // The socket was closed: the server stops.
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
