package xpath;

/**
 * A predicate of a location step, e.g. {@code [text()]}.
 */
public abstract class Step {

    public abstract void accept(StepVisitor visitor) throws XPathException;
}
