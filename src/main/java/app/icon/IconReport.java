/*
 * Immutable value that pairs an ok flag with a list of reasons; equals and hashCode use both
 * fields.
 */
package app.icon;

import java.util.List;

public final class IconReport {
    public final boolean ok;
    public final Object reasons;

    /**
     * reasons must be non-null, since equals and hashCode call methods on it.
     */
    public IconReport(boolean ok, List reasons) {
        this.ok = ok;
        this.reasons = reasons;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IconReport)) {
            return false;
        }
        IconReport iconReport = (IconReport) obj;
        if (this.ok != iconReport.ok) {
            return false;
        }
        return this.reasons.equals(iconReport.reasons);
    }

    public final int hashCode() {
        return this.reasons.hashCode() + (Boolean.hashCode(this.ok) * 31);
    }

    public final String toString() {
        return "Report(ok=" + this.ok + ", reasons=" + this.reasons + ")";
    }
}
