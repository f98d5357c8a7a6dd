/*
 * Checks the element's dates: each needs a non-blank, supported type and a year, month and day
 * that form a real calendar day. No two dates may share a type.
 */
package pl.edu.sybeto.jupiter.services.storage.validation;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.IllegalFieldValueException;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.storage.validation.exception.ValidationException;
import pl.edu.sybeto.model.bwmeta.y.YDate;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.constants.DateTypes;

@Component
public class ElementDatesValidator extends AbstractYElementValidator {

    private static final List<String> SUPPORTED_TYPES = DateTypes.DATE_TYPES.getConstants();

    @Override
    protected void validate(YElement yElement) {
        List<YDate> dates = yElement.getDates();
        dates.forEach(this::validate);
        // This runs only after every date passes. For example, two dates of the same type give a
        // set of 1 against a size of 2 and are rejected.
        int unique = dates.stream().map(YDate::getType).collect(Collectors.toSet()).size();
        if(unique != dates.size()) {
            throw new ValidationException("YElement.dates type duplication");
        }
    }

    private void validate(YDate date) {
        if (StringUtils.isBlank(date.getType())) {
            throw new ValidationException("YDate.type is empty");
        }
        if (!SUPPORTED_TYPES.contains(date.getType())) {
            throw new ValidationException("YDate.type is not supported");
        }

        // A month or day of zero or less is replaced by 1, so a year-only or year-and-month date
        // is accepted. A month of 2 with a day of 30, or a month of 13, makes Joda-Time throw, and
        // the date is rejected.
        try {
            new DateTime(
                    date.getYear(),
                    date.getMonth() > 0 ? date.getMonth() : 1,
                    date.getDay() > 0 ? date.getDay() : 1,
                    0,
                    0,
                    DateTimeZone.UTC
            );
        } catch (IllegalFieldValueException e) {
            throw new ValidationException("YDate.value is invalid");
        }
    }

}
