/*
 * Raw interface extending Sequence with no members of its own.
 */
package unnamed;

public interface Callback extends Sequence {
}
