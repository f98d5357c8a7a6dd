package pl.edu.sybeto.jupiter.services.storage;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean;
import pl.edu.sybeto.jupiter.services.api.storage.BaseDocumentStorageService;
import pl.edu.sybeto.jupiter.services.database.model.documents.BaseDocumentEntity;

/**
 * <p>InternalDocumentStorageService interface.</p>
 */
public interface InternalDocumentStorageService extends BaseDocumentStorageService {

    /**
     * <p>findDocumentById.</p>
     *
     * @param entityId a {@link java.lang.Long} object.
     * @return a {@link pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean} object.
     */
    CurrentDocumentBean findDocumentById(Long entityId);

    /**
     * <p>deleteDocumentById.</p>
     *
     * @param document a {@link pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean} object.
     */
    void deleteDocumentById(CurrentDocumentBean document);

    /**
     * <p>publicationProcessEnded.</p>
     *
     * @param publicationProcess a {@link pl.edu.sybeto.jupiter.services.api.model.documents.PublicationProcessBean} object.
     * @param document a {@link pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean} object.
     * @return a {@link pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean} object.
     */
    CurrentDocumentBean publicationProcessEnded(PublicationProcessBean publicationProcess, CurrentDocumentBean document);

    /**
     * <p>publicationProcessStarted.</p>
     *
     * @param document a {@link pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean} object.
     * @return a {@link pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean} object.
     */
    CurrentDocumentBean publicationProcessStarted(CurrentDocumentBean document);

    /**
     * <p>save.</p>
     *
     * @param document a {@link pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean} object.
     * @param validate a boolean.
     * @return a {@link pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean} object.
     */
    CurrentDocumentBean save(CurrentDocumentBean document, boolean validate);

    /**
     * <p>confirm.</p>
     *
     * @param document a {@link pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean} object.
     * @return a {@link pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean} object.
     */
    CurrentDocumentBean confirm(CurrentDocumentBean document);

    /**
     * <p>updateState.</p>
     *
     * @param document a {@link pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean} object.
     * @return a {@link pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean} object.
     */
    CurrentDocumentBean updateState(CurrentDocumentBean document);

    /**
     * <p>createBaseDocumentEntity.</p>
     *
     * @param document a {@link pl.edu.sybeto.jupiter.services.api.model.documents.CurrentDocumentBean} object.
     * @param <T> a T object.
     * @return a {@link pl.edu.sybeto.jupiter.services.database.model.documents.BaseDocumentEntity} object.
     */
    <T extends BaseDocumentDataBean> BaseDocumentEntity createBaseDocumentEntity(CurrentDocumentBean document);
}
