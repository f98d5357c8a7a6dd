/*
 * Presents a series of Spring Data pages, fetched through a callback that maps a page number to a
 * Page, as one stream of elements. The constructor builds a single PageIterator, which loads the
 * start page at once, and the total element count is read from that first page. The iterator reads
 * the current page's content and, once it runs out, hasNext asks the callback for the following
 * page only when the finished page was full. iterator() always returns that one shared iterator,
 * so a second loop carries on from where the first stopped.
 */
package pl.edu.sybeto.jupiter.services.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.function.Function;

import org.springframework.data.domain.Page;

/**
 * Helper class for iterating over pages as they are all one big sequence.
 * Usage:
 * <code><pre>
 * {@link PageIterable}<SomeEntity> iter = new PageIterable<SomeEntity>((p) -> someDao.someMethodReturningPage(PageRequest.of(p, PAGE_SIZE)));
 * for(SomeEntity e : iter) {
 *    ...
 * }
 * </pre></code>
 *
 * @param <E> Entity type (Element)
 */
public class PageIterable<E extends Serializable> implements Iterable<E> {
    private final Integer startPage;
    private final Long size;
    private final PageIterator iterator;

    public PageIterable(Function<Integer, Page<E>> callback) {
        this(callback, 0);
    }

    public PageIterable(Function<Integer, Page<E>> callback, Integer startPage) {
        // startPage must be assigned before the iterator is built, because PageIterator copies it
        // into its page counter while it is constructed and fetches that page straight away.
        this.startPage = startPage;
        this.iterator = new PageIterator(callback);
        this.size = iterator.currentPage.getTotalElements();
    }

    @Override
    public PageIterator iterator() {
        return iterator;
    }

    public Integer getCurrentPage() {
        // This is the number of the next page to fetch, not the one being read. With a start page
        // of 0 it is already 1 once the first page has loaded.
        return iterator.currentPageNo;
    }

    public Long getSize() {
        return size;
    }

    public class PageIterator implements Iterator<E> {
        private final Function<Integer, Page<E>> callback;
        private Iterator<E> currentPageIterator;
        private Page<E> currentPage;
        private Integer currentPageNo = startPage;

        public PageIterator(Function<Integer, Page<E>> callback) {
            this.callback = callback;
            getNextPage();
        }

        private void getNextPage() {
            currentPage = callback.apply(currentPageNo++);
            currentPageIterator = currentPage.getContent().iterator();
        }

        @Override
        public boolean hasNext() {
            if (!currentPageIterator.hasNext()) {
                // a full page means there may be more elements on the next one
                if (currentPage.getSize() == currentPage.getContent().size()) {
                    getNextPage();
                }
                // If the last page is full, this makes one extra fetch that comes back empty, so
                // the result is false. A short page is never followed by a fetch.
                return currentPageIterator.hasNext();
            }
            return true;
        }

        @Override
        public E next() {
            // This does not move to the next page by itself. hasNext must run first, as a for-each
            // loop does, or the page's list iterator throws NoSuchElementException at a page
            // boundary.
            return currentPageIterator.next();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        public int getCurrentPageNo() {
            return currentPageNo;
        }
    }
}
