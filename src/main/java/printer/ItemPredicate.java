/*
 * Callback that decides whether a given PrinterSocket entry matches.
 */
package printer;

public interface ItemPredicate {
    boolean test(PrinterSocket listItem);
}
