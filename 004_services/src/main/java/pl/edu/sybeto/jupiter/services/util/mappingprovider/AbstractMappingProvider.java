/*
 * For each input, picks the first supporter, in list order, whose supports returns true. The
 * choice is cached per input in a ConcurrentHashMap, so later calls skip the search. When no
 * supporter matches, provide returns null and computeIfAbsent records nothing, so the search runs
 * again next time.
 */
package pl.edu.sybeto.jupiter.services.util.mappingprovider;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractMappingProvider<V, T extends Supporter<V>> implements MappingProvider<V, T> {

    private final List<T> supporters;
    private final Map<V, T> mappedSupporters = new ConcurrentHashMap<>();

    protected AbstractMappingProvider(List<T> supporters) {
        this.supporters = supporters;
    }

    @Override
    public T provide(V input) {
        return mappedSupporters.computeIfAbsent(input, this::getSupporter);
    }

    private T getSupporter(V input) {
        Optional<T> supporter = supporters.stream().filter(sp -> sp.supports(input)).findFirst();
        return supporter.orElse(null);
    }
}
