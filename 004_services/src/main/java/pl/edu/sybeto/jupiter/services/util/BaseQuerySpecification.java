package pl.edu.sybeto.jupiter.services.util;

import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections.iterators.ArrayIterator;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.hibernate.query.criteria.internal.path.PluralAttributePath;
import org.springframework.data.jpa.domain.Specification;

import pl.edu.sybeto.jupiter.integration.api.model.query.Query;
import pl.edu.sybeto.jupiter.services.database.model.BaseEntity;

/**
 * Specification parsing from Query
 */
public abstract class BaseQuerySpecification<ID extends Comparable<ID>, E extends BaseEntity, Q extends Query<Q, ID>> implements
        Specification<E> {

    private static final long serialVersionUID = 1884033173643661344L;
    /**
     * Query the specification is built from
     */
    protected final Q         query;

    /**
     * Constructor.
     * @param query query the specification is built from
     */
    public BaseQuerySpecification(Q query) {
        this.query = query;
    }

    @Override
    public final Predicate toPredicate(Root<E> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        // Runs before any predicate is built; the default implementation makes the query distinct,
        // so rows doubled by joins collapse into one.
        modifyQuery(query);
        List<Predicate> predicates = new ArrayList<>();

        // and from query properties
        Predicate idPredicate = getIdPredicate(root, cb);
        if (idPredicate != null) {
            predicates.add(idPredicate);
        }
        predicates.addAll(getPredicates(root, cb));

        // filter nulls
        predicates = FluentIterable.from(predicates).filter(Predicates.notNull()).toList();

        // Returning null from a Specification means no restriction, so a query with no filters
        // matches every row.
        if (predicates.isEmpty()) {
            return null;
        }
        return cb.and(predicates.toArray(new Predicate[] {}));
    }

    /**
     * Modify criteria query before execution
     *
     * @param query
     *            criteria query to modify
     */
    protected void modifyQuery(CriteriaQuery<?> query) {
        // Needed because joins over collections in createPath can return the same root row more
        // than once.
        query.distinct(true);
    }

    /**
     * Define predicate for list of identifiers. May be overridden.
     *
     * @param root
     *            entity type root for query
     * @param cb
     *            the criteria builder to build predicates
     * @return predicate
     */
    protected Predicate getIdPredicate(Root<E> root, CriteriaBuilder cb) {
        return createInPredicate("id", query.getIds(), root, cb);
    }

    /**
     * Select given property from from tree
     *
     * @param propName
     *            property name to select
     * @param root
     *            root to select from
     * @param useJoin
     *            force use join
     * @return selected property
     */
    protected <T> Path<T> createPath(String propName, From<?, ?> root, boolean useJoin) {
        // Splits a dotted path into its properties, e.g. "archive.name" becomes ["archive",
        // "name"].
        String[] props = StringUtils.split(propName, '.');
        Path<?> path = null;

        // With a join, every property except the last becomes an explicit join; without one,
        // implicit navigation is used, which cannot pass through a collection.
        if (useJoin) {
            From<?, ?> join = root;
            for (Iterator<String> iterator = new ArrayIterator(props); iterator.hasNext();) {
                String next = iterator.next();
                // For "a.b.c": join a, then join b, then get c from the last join.
                if (iterator.hasNext()) {
                    join = join(join, next);
                } else {
                    path = join.get(next);
                    // A path that ends on a collection can't be compared as a value, so it is
                    // joined too and the compare applies to its elements.
                    if (path instanceof PluralAttributePath && useJoin) {
                        path = join(join, next);
                    }
                }
            }
        } else {
            path = root;
            for (String prop : props) {
                path = path.get(prop);
            }
        }
        return (Path<T>) path;
    }

    /**
     * The join of the property made before, or a new one, so that two paths through one collection
     * read the values of one element.
     */
    private From<?, ?> join(From<?, ?> from, String property) {
        return from.getJoins().stream().filter(join -> join.getAttribute().getName().equals(property)).findFirst()
                .<From<?, ?>>map(join -> join).orElseGet(() -> from.join(property));
    }

    /**
     * @see #createPath(java.lang.String, javax.persistence.criteria.From, boolean)
     *
     * Init path without joins
     *
     * @param propName
     *            property name to select
     * @param root
     *            root to select from
     * @return selected property
     */
    private <T> Path<T> createPath(String propName, From<?, ?> root) {
        return createPath(propName, root, false);
    }

    /**
     * @see #createEqualsPredicate(java.lang.String, java.lang.Object, javax.persistence.criteria.From,
     *      javax.persistence.criteria.CriteriaBuilder, boolean)
     *
     * Init equality predicate without joins
     *
     * @param propName
     *            selected properties define path as s.c.d where s is some top entity, c is property of type will be joined and d is property has value
     * @param propValue
     *            value predicate should compare to
     * @param root
     *            root to select from
     * @param cb
     *            criteria builder
     * @return resulting predicate
     */
    protected final <T> Predicate createEqualsPredicate(String propName, T propValue, From<?, ?> root, CriteriaBuilder cb) {
        return createEqualsPredicate(propName, propValue, root, cb, false);
    }

    /**
     * Predicate to define range of value
     *
     * @param propName
     *            selected properties define path as s.c.d where s is some top entity, c is property of type will be joined and d is property has value
     * @param fromPropValue
     *            from value, may be empty
     * @param toPropValue
     *            to value, may be empty
     * @param root
     *            root to select from
     * @param cb
     *            criteria builder
     * @return resulting predicate
     */
    protected final <T extends Comparable<T>> Predicate createBetweenPredicate(String propName, T fromPropValue, T toPropValue,
                                                                   From<?, ?> root, CriteriaBuilder cb) {
        return createBetweenPredicate(propName, fromPropValue, toPropValue, root, cb, false);
    }

    /**
     * @see #createBetweenPredicate(java.lang.String, java.lang.Comparable, java.lang.Comparable, javax.persistence.criteria.From,
     *      javax.persistence.criteria.CriteriaBuilder)
     *
     * @param useJoin
     *            force use join
     * @return resulting predicate
     */
    private <T extends Comparable<T>> Predicate createBetweenPredicate(String propName, T fromPropValue, T toPropValue,
                                                                   From<?, ?> root, CriteriaBuilder cb, boolean useJoin) {
        // With both bounds null no predicate is built, and the caller's null filter drops it.
        if (!ObjectUtils.anyNotNull(fromPropValue, toPropValue)) {
            return null;
        }
        Expression<? extends T> path = createPath(propName, root, useJoin);
        // Both bounds are inclusive: from 5 to 10 matches 5 and 10 as well; with only one bound
        // set, the range is open on the other side.
        if (ObjectUtils.allNotNull(fromPropValue, toPropValue)) {
            return cb.between(path, fromPropValue, toPropValue);
        }
        if (ObjectUtils.allNotNull(fromPropValue)) {
            return cb.greaterThanOrEqualTo(path, fromPropValue);
        }
        return cb.lessThanOrEqualTo(path, toPropValue);
    }

    /**
     * Compare two property values. Properties should be in the same or joined entity
     *
     * @param propName_1
     *            selected first properties define path as s.c.d where s is some top entity, c is property of type will be joined and d is property has value
     * @param propName_2
     *            selected second properties define path as s.c.d where s is some top entity, c is property of type will be joined and d is property has
     *            value
     * @param root
     *            root to select from
     * @param cb
     *            criteria builder
     * @return resulting predicate
     */
    protected final Predicate createPropsEqualsPredicate(String propName_1, String propName_2, From<?, ?> root, CriteriaBuilder cb) {
        // Both paths are joined, so the two properties can sit in related entities as well as the
        // root.
        Path<?> joinPath = createPath(propName_2, root, true);
        Path<?> rootPath = createPath(propName_1, root, true);
        return cb.equal(rootPath, joinPath);
    }

    /**
     * Init equality predicate
     *
     * @param propName
     *            selected properties define path as s.c.d where s is some top entity, c is property of type will be joined and d is property has value
     * @param propValue
     *            value predicate should compare to
     * @param root
     *            root to select from
     * @param cb
     *            criteria builder
     * @param useJoin
     *            if true will join entities
     * @return resulting predicate
     */
    protected final <T> Predicate createEqualsPredicate(String propName, T propValue, From<?, ?> root, CriteriaBuilder cb, boolean useJoin) {
        // A null value means "don't filter"; comparing to SQL NULL is never done here.
        if (propValue != null) {
            Path<T> path = createPath(propName, root, useJoin);
            return cb.equal(path, propValue);
        }
        return null;
    }

    /**
     * Predicate for like operator
     *
     * @param propName
     *            selected properties define path as s.c.d where s is some top entity, c is property of type will be joined and d is property has value
     * @param propValue
     *            value predicate should compare to. Will be wrapped in wildcards and lower cased
     * @param root
     *            root to select from
     * @param cb
     *            criteria builder
     * @return resulting predicate
     */
    protected final Predicate createLikePredicate(String propName, String propValue, From<?, ?> root, CriteriaBuilder cb) {
        return createLikePredicate(propName, propValue, root, cb, false);
    }

    /**
     * Predicate for like operator
     *
     * @param propName
     *            selected properties define path as s.c.d where s is some top entity, c is property of type will be joined and d is property has value
     * @param propValue
     *            value predicate should compare to. Will be wrapped in wildcards and lower cased
     * @param root
     *            root to select from
     * @param cb
     *            criteria builder
     * @param useJoin
     *            if true will join entities
     * @return resulting predicate
     */
    protected final Predicate createLikePredicate(String propName, String propValue, From<?, ?> root, CriteriaBuilder cb, boolean useJoin) {
        if (propValue != null) {
            Path<String> path = createPath(propName, root, useJoin);
            // Case-insensitive substring match: "Abc" becomes '%abc%'. Wildcards typed by the
            // user, such as % and _, are passed on unescaped.
            return cb.like(cb.lower(path), '%' + propValue.toLowerCase() + '%');
        }
        return null;
    }

    /**
     * Predicate for greater than operator
     *
     * @param propName
     *            selected properties define path as s.c.d where s is some top entity, c is property of type will be joined and d is property has value
     * @param propValue
     *            value predicate should compare to
     * @param root
     *            root to select from
     * @param cb
     *            criteria builder
     * @return resulting predicate
     */
    protected final <T extends Comparable<T>> Predicate createGreaterThanPredicate(String propName, T propValue, From<?, ?> root, CriteriaBuilder cb) {
        if (propValue != null) {
            Path<T> path = createPath(propName, root);
            return cb.greaterThan(path, propValue);
        }
        return null;
    }

    /**
     * Predicate for less than operator
     *
     * @param propName
     *            selected properties define path as s.c.d where s is some top entity, c is property of type will be joined and d is property has value
     * @param propValue
     *            value predicate should compare to
     * @param root
     *            root to select from
     * @param cb
     *            criteria builder
     * @return resulting predicate
     */
    protected final <T extends Comparable<T>> Predicate createLessThanPredicate(String propName, T propValue, From<?, ?> root, CriteriaBuilder cb) {
        if (propValue != null) {
            Path<T> path = createPath(propName, root);
            return cb.lessThan(path, propValue);
        }
        return null;
    }

    /**
     * Predicate for in operator
     *
     * @param propName
     *            selected properties define path as s.c.d where s is some top entity, c is property of type will be joined and d is property has value
     * @param propValue
     *            collection of allowed property values
     * @param root
     *            root to select from
     * @param cb
     *            criteria builder
     * @return resulting predicate
     */
    protected final <T extends Comparable<T>> Predicate createInPredicate(String propName, Collection<T> propValue, From<?, ?> root, CriteriaBuilder cb) {
        return createInPredicate(propName, propValue, root, cb, false, false);
    }

    /**
     * Predicate for in operator
     *
     * @param propName
     *            selected properties define path as s.c.d where s is some top entity, c is property of type will be joined and d is property has value
     * @param propValue
     *            collection of allowed property values
     * @param root
     *            root to select from
     * @param cb
     *            criteria builder
     * @param forceEmpty
     *            force generation of predicate if collection is empty
     * @return resulting predicate
     */
    protected final <T extends Comparable<T>> Predicate createInPredicate(String propName, Collection<T> propValue, From<?, ?> root, CriteriaBuilder cb,
                                                              boolean forceEmpty) {
        return createInPredicate(propName, propValue, root, cb, forceEmpty, false);
    }

    /**
     * Predicate for in operator
     *
     * @param propName
     *            selected properties define path as s.c.d where s is some top entity, c is property of type will be joined and d is property has value
     * @param propValue
     *            collection of allowed property values
     * @param root
     *            root to select from
     * @param cb
     *            criteria builder
     * @param forceEmpty
     *            force generation of predicate if collection is empty
     * @param join
     *            force use join
     * @return resulting predicate
     */
    protected final <T extends Comparable<T>> Predicate createInPredicate(String propName, Collection<T> propValue, From<?, ?> root, CriteriaBuilder cb,
                                                              boolean forceEmpty, boolean join) {
        // An empty collection gives no filter unless forceEmpty is set; with forceEmpty it builds
        // an IN over nothing.
        if (propValue != null && (!propValue.isEmpty() || forceEmpty)) {
            Path<T> path = createPath(propName, root, join);
            return path.in(propValue);
        }
        return null;
    }

    /**
     * Define predicates applied for given query
     *
     * @param root
     *            selection root entity
     * @param cb
     *            criteria bulider
     * @return predicates. Null predicates values will be ignored.
     */
    protected abstract List<Predicate> getPredicates(Root<E> root, CriteriaBuilder cb);

}
