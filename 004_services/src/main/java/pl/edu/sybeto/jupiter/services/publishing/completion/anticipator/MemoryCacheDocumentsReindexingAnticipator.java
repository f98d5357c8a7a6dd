/*
 * Remembers, per document identifier, a predicate describing the state a document should reach,
 * and answers whether that state is still awaited. isActionCompleted gives true only while an
 * entry exists and the given document fails its predicate. Once it matches, the entry is dropped
 * and false is returned. Example: anticipated with parent p2, a document still under p1 gives
 * true, and under p2 gives false from then on.
 */
package pl.edu.sybeto.jupiter.services.publishing.completion.anticipator;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.jupiter.services.api.model.documents.BaseDocumentDataBean;
import pl.edu.sybeto.jupiter.services.api.model.documents.DocumentReferenceBean;

@Component
public class MemoryCacheDocumentsReindexingAnticipator implements AsyncActionCompletionAnticipator {

    private Cache<String, Predicate<DocumentReferenceBean>> cache;

    @Autowired
    private DocumentActionCompletionPredicateManager documentMapper;

    @PostConstruct
    private void init(){
        // Entries expire 15 minutes after being written, so an unmet expectation stops counting
        // then.
        this.cache = CacheBuilder.newBuilder().expireAfterWrite(15, TimeUnit.MINUTES).build();
    }

    @Override
    public <T extends BaseDocumentDataBean> void anticipateActionCompletion(T document) {
        cache.put(getKey(document), documentMapper.getActionCompletedPredicate(document));
    }

    @Override
    public <T extends BaseDocumentDataBean> void markActionCompleted(T document){
        cache.invalidate(getKey(document));
    }

    @Override
    public <T extends BaseDocumentDataBean> boolean isActionCompleted(T document){
        Predicate<DocumentReferenceBean> predicate = cache.getIfPresent(getKey(document));
        if(predicate == null){
            return false;
        }
        if(documentMapper.test(predicate, document)){
            markActionCompleted(document);
            return false;
        }
        return true;
    }

    private <T extends BaseDocumentDataBean> String getKey(T document){
        return document.getIdentifier();
    }

}
