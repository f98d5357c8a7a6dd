/*
 * Data holder for one publication process: its dataset and user, the step it has reached (state),
 * its outcome (result), the external process id, its start and end times and an error text. Every
 * field starts null, and nothing here ties the fields to each other. Code that moves a process
 * forward must therefore keep the state, result, dates and error message consistent itself.
 */
package pl.edu.sybeto.jupiter.services.api.model.documents;

import java.util.Date;

import pl.edu.sybeto.jupiter.services.api.model.BaseBean;
import pl.edu.sybeto.jupiter.services.api.model.security.UserBeanReference;

/**
 * A publication process: documents of one dataset sent to the platform by one user.
 */
public class PublicationProcessBean extends BaseBean {

    private static final long serialVersionUID = -4404434839598047337L;

    private String dataset;

    private UserBeanReference user;

    private PublicationProcessState state;

    /**
     * Stays null until it is set, so a null result must not be read as FAILURE.
     */
    private PublicationProcessResult result;

    /** Id of the platform's process that does the current step. */
    private Long externalProcessId;

    /**
     * The start and end dates are stored as given, with no check that endDate comes after
     * startDate.
     */
    private Date startDate;

    private Date endDate;

    /**
     * Free text set by whoever records a failure; nothing here requires it to go with a FAILURE
     * result.
     */
    private String errorMessage;

    public String getDataset() {
        return dataset;
    }

    public void setDataset(String dataset) {
        this.dataset = dataset;
    }

    public UserBeanReference getUser() {
        return user;
    }

    public void setUser(UserBeanReference user) {
        this.user = user;
    }

    public PublicationProcessState getState() {
        return state;
    }

    public void setState(PublicationProcessState state) {
        this.state = state;
    }

    public PublicationProcessResult getResult() {
        return result;
    }

    public void setResult(PublicationProcessResult result) {
        this.result = result;
    }

    public Long getExternalProcessId() {
        return externalProcessId;
    }

    public void setExternalProcessId(Long externalProcessId) {
        this.externalProcessId = externalProcessId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
