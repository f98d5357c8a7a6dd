/*
 * Stages of an import. The finished flag is true only for COMPLETED, ERROR and VALIDATION_ERROR,
 * and false for WAITING, PROCESSING, PROCESSED and MERGING.
 */
package pl.edu.sybeto.jupiter.services.api.model.imports;

public enum ImportStatus {

    WAITING(false), PROCESSING(false), PROCESSED(false), MERGING(false), COMPLETED(true), ERROR(true), VALIDATION_ERROR(true);

    private boolean finished;

    private ImportStatus(boolean finished) {
        this.finished = finished;
    }

    /**
     * @return the finished
     */
    public boolean isFinished() {
        return finished;
    }

}
