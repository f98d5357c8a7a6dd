/*
 * Event reporting a failed import; it holds the import bean and an error message text in a
 * two-element array used as the event source.
 */
package pl.edu.sybeto.jupiter.services.imports;

import org.springframework.context.ApplicationEvent;

import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;

public class ImportFailedEvent extends ApplicationEvent {

    private static final long serialVersionUID = 6255967927432400435L;


    public ImportFailedEvent(ImportBean bean, String errorMessage) {
        super(new Object[] { bean, errorMessage });
    }


    public ImportBean getBean() {
        return (ImportBean) ((Object[]) super.getSource())[0];
    }


    public String getErrorMessage() {
        // Reads index 1, which matches the constructor's argument order.
        return (String) ((Object[]) super.getSource())[1];
    }
}
