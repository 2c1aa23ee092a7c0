// Stand-in for the set-top box (a Bluetooth LE device), for the tests and the start run; not the
// box's own software. Put it in range with BleManager.putInRange(box).
package standin.box;

import com.clj.fastble.BleBox;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Takes the app's frames, [S] cmd cmd len len payload [E], in packets of at most 20 bytes (a
 * continuation packet starts with 5d), keeps them, and answers from its own state in 20-byte,
 * zero-padded notifications.
 */
public class SetTopBox implements BleBox {

    private static final byte[] START = {0x5b, 0x53, 0x5d};
    private static final byte[] END = {0x5b, 0x45, 0x5d};
    private static final int PACKET_SIZE = 20;

    private final String name;
    private final String mac;
    private String chipCode = "STB00001";
    private int country = 0x04;
    private boolean cBand = true;
    private int channels = 100;
    private String wifiName = "";
    private String wifiPassword = "";

    private final List<byte[]> frames = new ArrayList<>();
    private final List<String[]> playlist = new ArrayList<>();
    private ByteArrayOutputStream assembling;
    private ByteArrayOutputStream syncing;
    private String joining;
    private String title;
    private String lastLink;
    private String playing;
    private int channel;
    private volatile Link link;

    public SetTopBox(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    /** Its chip code: 8 ASCII characters. */
    public SetTopBox chipCode(String chipCode) {
        this.chipCode = chipCode;
        return this;
    }

    /** Its country code: 04 is KH; 01, 02, 03 and 05 are MM. */
    public SetTopBox country(int country) {
        this.country = country;
        return this;
    }

    /** Whether its dish is a C-band dish (else KU). */
    public SetTopBox cBand(boolean cBand) {
        this.cBand = cBand;
        return this;
    }

    /** Its channels are 1 to count. */
    public SetTopBox channels(int count) {
        this.channels = count;
        return this;
    }

    /** The Wi-Fi it is on ("" for none) and the password a join must give. */
    public SetTopBox wifi(String ssid, String password) {
        this.wifiName = ssid;
        this.wifiPassword = password;
        return this;
    }

    /** The link it plays comes to its end: "10 03 00 00", if a link was playing. */
    public synchronized void endPlayback() {
        if (playing != null) {
            playing = null;
            answer(0x10, 0x03, 0x00, 0x00);
        }
    }

    /** It loses its Wi-Fi: "10 05 00 01 02", if it had one. */
    public synchronized void loseWifi() {
        if (!wifiName.isEmpty()) {
            wifiName = "";
            answer(0x10, 0x05, 0x00, 0x01, 0x02);
        }
    }

    /** Every whole frame it was sent, [S] to [E], in order. */
    public synchronized List<byte[]> getFrames() {
        return new ArrayList<>(frames);
    }

    /** The last link it was sent, whether or not it could play it. */
    public synchronized String getLastLink() {
        return lastLink;
    }

    /** The link it is playing, or null. */
    public synchronized String getPlaying() {
        return playing;
    }

    /** The last title or name sent before a link. */
    public synchronized String getTitle() {
        return title;
    }

    public synchronized String getWifiName() {
        return wifiName;
    }

    /** The channel it is tuned to, 0 for none yet. */
    public synchronized int getChannel() {
        return channel;
    }

    /** The last playlist synced to it, as {name, link} pairs. */
    public synchronized List<String[]> getPlaylist() {
        return new ArrayList<>(playlist);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public void setLink(Link link) {
        this.link = link;
    }

    @Override
    public synchronized void receive(byte[] packet) {
        if (startsWith(packet, START)) {
            assembling = new ByteArrayOutputStream();
            assembling.write(packet, 0, packet.length);
        } else if (assembling != null && packet.length > 0 && packet[0] == 0x5d) {
            assembling.write(packet, 1, packet.length - 1);
        } else {
            return;
        }
        byte[] bytes = assembling.toByteArray();
        // The last packet may be padded with zeros after [E].
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        if (end >= START.length + 4 + END.length
                && Arrays.equals(Arrays.copyOfRange(bytes, end - END.length, end), END)) {
            assembling = null;
            byte[] frame = Arrays.copyOf(bytes, end);
            frames.add(frame);
            handle(frame);
        }
    }

    private void handle(byte[] frame) {
        int command = (frame[3] & 0xff) << 8 | (frame[4] & 0xff);
        byte[] payload = Arrays.copyOfRange(frame, 7, frame.length - END.length);
        switch (command) {
            case 0x2004:
                answer(concat(bytes(0x10, 0x04, 0x00, 0x08),
                        Arrays.copyOf(chipCode.getBytes(StandardCharsets.US_ASCII), 8)));
                break;
            case 0x2009:
                if (wifiName.isEmpty()) {
                    answer(0x10, 0x05, 0x00, 0x01, 0x02);
                } else {
                    byte[] ssid = wifiName.getBytes(StandardCharsets.UTF_8);
                    answer(concat(bytes(0x10, 0x06, 0x00, ssid.length), ssid));
                }
                break;
            case 0x2010:
                answer(0x10, 0x07, 0x00, 0x01, cBand ? 0x01 : 0x02);
                break;
            case 0x2012:
                answer(0x10, 0x12, 0x00, 0x01, country);
                break;
            case 0x2001:
                tune(text(payload, 0));
                break;
            case 0x3004:
            case 0x3008:
                // 01 01, a flag, then the title
                title = text(payload, 3);
                break;
            case 0x3001:
            case 0x3005:
            case 0x0805:
                // 01 01, then the link
                play(text(payload, 2));
                break;
            case 0x3002:
                joining = text(payload, 0);
                break;
            case 0x3003:
                // the encryption type, then the password
                join(text(payload, 1));
                break;
            case 0x3007:
            case 0x3009:
                sync(payload);
                break;
            default:
                break;
        }
    }

    private void tune(String digits) {
        int number;
        try {
            number = Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            number = 0;
        }
        if (number >= 1 && number <= channels) {
            channel = number;
            answer(0x10, 0x08, 0x00, 0x04, 0x00, number >> 8, number, 0x01);
        } else {
            answer(0x10, 0x08, 0x00, 0x04, 0xff, 0xff, 0xff, 0x01);
        }
    }

    private void play(String url) {
        lastLink = url;
        if (!wifiName.isEmpty() && !url.isEmpty()) {
            playing = url;
            answer(0x10, 0x05, 0x00, 0x01, 0x01);
        } else {
            answer(0x10, 0x05, 0x00, 0x02, 0x01);
        }
    }

    private void join(String password) {
        if (joining != null && password.equals(wifiPassword)) {
            wifiName = joining;
            answer(0x10, 0x05, 0x00, 0x01, 0x01);
        } else {
            wifiName = "";
            answer(0x10, 0x05, 0x00, 0x01, 0x03);
        }
        joining = null;
    }

    /** Pieces numbered 1 to total of "name;link;" text; the whole list replaces the last one. */
    private void sync(byte[] payload) {
        if (payload.length < 2) {
            return;
        }
        int total = payload[0] & 0xff;
        int index = payload[1] & 0xff;
        if (index == 1) {
            syncing = new ByteArrayOutputStream();
        }
        if (syncing == null) {
            return;
        }
        syncing.write(payload, 2, payload.length - 2);
        if (index == total) {
            String[] parts = new String(syncing.toByteArray(), StandardCharsets.UTF_8).split(";");
            playlist.clear();
            for (int i = 0; i + 1 < parts.length; i += 2) {
                playlist.add(new String[]{parts[i], parts[i + 1]});
            }
            syncing = null;
        }
    }

    private void answer(int... body) {
        answer(bytes(body));
    }

    /** [S] body [E] in 20-byte packets, each after the first starting with 5d, zero-padded. */
    private void answer(byte[] body) {
        byte[] frame = concat(concat(START, body), END);
        Link to = link;
        int at = 0;
        while (at < frame.length) {
            byte[] packet = new byte[PACKET_SIZE];
            int from = 0;
            if (at > 0) {
                packet[0] = 0x5d;
                from = 1;
            }
            int count = Math.min(PACKET_SIZE - from, frame.length - at);
            System.arraycopy(frame, at, packet, from, count);
            at += count;
            if (to != null) {
                to.send(packet);
            }
        }
    }

    private static String text(byte[] payload, int from) {
        return from >= payload.length ? ""
                : new String(payload, from, payload.length - from, StandardCharsets.UTF_8);
    }

    private static boolean startsWith(byte[] packet, byte[] prefix) {
        return packet.length >= prefix.length
                && Arrays.equals(Arrays.copyOf(packet, prefix.length), prefix);
    }

    private static byte[] bytes(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }
}
