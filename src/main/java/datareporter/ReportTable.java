package datareporter;

/** A stream's table of stored reports, by name. */
public final class ReportTable {
    public final String name;

    public ReportTable(String name) {
        this.name = name;
    }
}
