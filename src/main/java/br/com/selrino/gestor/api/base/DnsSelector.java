package br.com.selrino.gestor.api.base;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves through the system DNS and reorders the answer by address family, so OkHttp tries the
 * preferred family first and falls back to the others in the order the system gave them.
 */
public class DnsSelector implements Dns {

    public enum Mode {
        IPV4_FIRST
    }

    private final Mode mMode;

    public DnsSelector(Mode mode) {
        mMode = mode;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);

        switch (mMode) {
            case IPV4_FIRST:
                // Stable split: IPv4 addresses keep their relative order and come before the
                // IPv6 ones, which also keep theirs.
                List<InetAddress> ipv4 = new ArrayList<>();
                List<InetAddress> others = new ArrayList<>();
                for (InetAddress address : addresses) {
                    if (address instanceof Inet4Address) {
                        ipv4.add(address);
                    } else {
                        others.add(address);
                    }
                }
                ipv4.addAll(others);
                return ipv4;
            default:
                return addresses;
        }
    }
}
