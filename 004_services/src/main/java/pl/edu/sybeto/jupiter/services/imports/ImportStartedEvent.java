/*
 * Event marking the start of an import; unlike the other import events, the bean itself is the
 * event source, with no array.
 */
package pl.edu.sybeto.jupiter.services.imports;

import org.springframework.context.ApplicationEvent;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;

public class ImportStartedEvent extends ApplicationEvent {

    private static final long serialVersionUID = 6255967927432400435L;


    public ImportStartedEvent(ImportBean bean) {
        // A null bean makes the inherited constructor throw IllegalArgumentException.
        super(bean);
    }


    public ImportBean getBean() {
        return (ImportBean) super.getSource();
    }
}
