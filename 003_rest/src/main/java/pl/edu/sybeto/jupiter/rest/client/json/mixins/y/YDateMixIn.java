/*
 * Binds the "year", "month" and "day" JSON properties to the String-taking setters of YDate.
 */
package pl.edu.sybeto.jupiter.rest.client.json.mixins.y;

import com.fasterxml.jackson.annotation.JsonSetter;

import pl.edu.sybeto.model.bwmeta.y.YDate;

public interface YDateMixIn {
    
    @JsonSetter(value = "year")
    YDate setYear(String year);

    @JsonSetter(value = "month")
    YDate setMonth(String month);

    @JsonSetter(value = "day")
    YDate setDay(String day);

}
