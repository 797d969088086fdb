package concurrent;

/** Starts the work that finishes a Completer. */
public interface Resolver {
    /** The result only labels the future. */
    Object execute(Completer completer);
}
