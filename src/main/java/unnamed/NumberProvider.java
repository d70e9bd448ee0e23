/*
 * Interface for any object that can report an int through getNumber.
 */
package unnamed;

public interface NumberProvider {
    int getNumber();
}
