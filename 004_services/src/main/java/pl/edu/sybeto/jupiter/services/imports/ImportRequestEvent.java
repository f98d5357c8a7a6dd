/*
 * Event asking for an import to run; the bean and the file travel as a two-element source array
 * that the getters read by position.
 */
package pl.edu.sybeto.jupiter.services.imports;

import org.springframework.context.ApplicationEvent;

import pl.edu.sybeto.jupiter.services.api.imports.ImportFile;
import pl.edu.sybeto.jupiter.services.api.model.imports.ImportBean;

public class ImportRequestEvent extends ApplicationEvent {

    private static final long serialVersionUID = 6255967927432400435L;


    public ImportRequestEvent(ImportBean bean, ImportFile file) {
        // The array itself is never null, so the event is built even when both arguments are null.
        super(new Object[] { bean, file });
    }


    public ImportBean getBean() {
        return (ImportBean) ((Object[]) super.getSource())[0];
    }


    public ImportFile getFile() {
        return (ImportFile) ((Object[]) super.getSource())[1];
    }
}
