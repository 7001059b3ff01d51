/*
 * Parses one "key=count,delay" config string into integers and keeps its position index.
 */
package app.ads;

public class ConfigEntry {
    // entry format: key=count,delay
    public ConfigEntry(int index, String entry) {
        this.index = index;
        String[] eParts = entry.split("=");
        // For "7=2,500" this gives key 7, count 2 and delay 500; a missing "=" or "," throws.
        key = Integer.parseInt(eParts[0]);
        String[] valParts = eParts[1].split(",");
        count = Integer.parseInt(valParts[0]);
        delay = Integer.parseInt(valParts[1]);
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public int getKey() {
        return key;
    }

    public long getDelay() {
        return delay;
    }

    private int index;
    private int key;
    private int count;
    private long delay;
}
