/*
 * Runs every AbstractYElementValidator bean Spring injects against one element, in list order; the
 * first ValidationException stops the remaining validators.
 */
package pl.edu.sybeto.jupiter.services.storage.validation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.model.bwmeta.y.YElement;

@Component
public class ElementValidatorManager {

    @Autowired
    private List<AbstractYElementValidator> validators;

    public void validate(YElement element) {
        validators.forEach(validator -> validator.validate(element));
    }

}
