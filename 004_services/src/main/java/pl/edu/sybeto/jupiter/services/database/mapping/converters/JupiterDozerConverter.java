/*
 * Base for the project's Dozer converters; it keeps the two mapped classes in fields so that
 * subclasses can instantiate targets or load entities by class, and other code can read which pair
 * a converter handles.
 */
package pl.edu.sybeto.jupiter.services.database.mapping.converters;

import org.dozer.DozerConverter;

public abstract class JupiterDozerConverter<A, B> extends DozerConverter<A, B> {

    protected final Class<A> clazzOne;
    protected final Class<B> clazzTwo;

    public JupiterDozerConverter(Class<A> prototypeA, Class<B> prototypeB) {
        super(prototypeA, prototypeB);
        this.clazzOne = prototypeA;
        this.clazzTwo = prototypeB;
    }

    public Class<A> getClazzOne() {
        return clazzOne;
    }

    public Class<B> getClazzTwo() {
        return clazzTwo;
    }

}
