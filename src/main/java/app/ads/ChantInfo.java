package app.ads;

/**
 * One row of a report: its number (a category index, a yyyyMMdd date or a yyyyMM month) and its
 * total; the caller fills the label and the suffix that are shown with it.
 */
public class ChantInfo {
    public int number;
    public long total;
    public String label;
    public String suffix;

    public ChantInfo(int number, long total, String label, String suffix) {
        this.number = number;
        this.total = total;
        this.label = label;
        this.suffix = suffix;
    }
}
