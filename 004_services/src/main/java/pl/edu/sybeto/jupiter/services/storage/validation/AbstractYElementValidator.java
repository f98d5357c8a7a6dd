package pl.edu.sybeto.jupiter.services.storage.validation;

import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.model.bwmeta.y.YElement;

public abstract class AbstractYElementValidator implements DocumentValidator {

    @Override
    public final void validate(CurrentDocumentBean document) {
        // The YElement is passed as is, so subclasses rely on DocumentBaseValidator having already
        // rejected a null element.
        this.validate(document.getyElement());
    }

    /**
     * perform validation of YElement
     *
     * validation process should stop with first raised ValidationException
     *
     * @param yElement
     */
    protected abstract void validate(YElement yElement);
}
