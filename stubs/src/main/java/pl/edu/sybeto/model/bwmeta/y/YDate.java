// Stand-in for the library platform's YDate (outside code, not served anywhere):
// a typed date (published, received, ...); a month or day of 0 is absent.
package pl.edu.sybeto.model.bwmeta.y;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class YDate implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private int year;
    private int month;
    private int day;

    public String getType() {
        return type;
    }

    public YDate setType(String type) {
        this.type = type;
        return this;
    }

    public int getYear() {
        return year;
    }

    public YDate setYear(String year) {
        this.year = toInt(year);
        return this;
    }

    public int getMonth() {
        return month;
    }

    public YDate setMonth(String month) {
        this.month = toInt(month);
        return this;
    }

    public int getDay() {
        return day;
    }

    public YDate setDay(String day) {
        this.day = toInt(day);
        return this;
    }

    private static int toInt(String value) {
        return StringUtils.isBlank(value) ? 0 : Integer.parseInt(value.trim());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof YDate)) {
            return false;
        }
        YDate other = (YDate) o;
        return Objects.equals(type, other.type) && year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, year, month, day);
    }
}
