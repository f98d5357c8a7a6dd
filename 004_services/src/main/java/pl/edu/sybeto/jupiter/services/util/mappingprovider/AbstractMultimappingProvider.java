/*
 * For each input, collects every supporter whose supports returns true, keeping list order. The
 * list is cached per input, so supporters are asked only once for each distinct input. An input
 * that no supporter handles maps to an empty list, and that empty list is cached too.
 */
package pl.edu.sybeto.jupiter.services.util.mappingprovider;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class AbstractMultimappingProvider<V, T extends Supporter<V>> implements MultiMappingProvider<V, T> {
    private final List<T> supporters;
    private final Map<V, Collection<T>> mappedSupporters = new ConcurrentHashMap<>();

    protected AbstractMultimappingProvider(List<T> supporters) {
        this.supporters = supporters;
    }

    @Override
    public Collection<T> provide(V input) {
        return mappedSupporters.computeIfAbsent(input, this::getSupporters);
    }

    private Collection<T> getSupporters(V input) {
        return supporters.stream().filter(sp -> sp.supports(input)).collect(Collectors.toList());
    }
}
