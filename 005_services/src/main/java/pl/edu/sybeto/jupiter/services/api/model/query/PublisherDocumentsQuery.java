/*
 * Document query with one extra field, the publisher's id, which is null until set.
 */
package pl.edu.sybeto.jupiter.services.api.model.query;

/**
 * Query for the documents of one publisher.
 */
public class PublisherDocumentsQuery extends DocumentQuery<PublisherDocumentsQuery> {

    private static final long serialVersionUID = 3172331858566473418L;

    /**
     * Boxed Long, so null means no publisher was given.
     */
    private Long publisherId;

    public Long getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(Long publisherId) {
        this.publisherId = publisherId;
    }

}
