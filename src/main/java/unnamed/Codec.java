/*
 * Extends Completable with building an object and parsing one from a Source.
 */
package unnamed;

public interface Codec extends Completable {
	Object build();
	Object parseFrom(Source encoded);
}
