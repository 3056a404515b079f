package unnamed;

/** Handed on to the tab adapters; no members are read. */
public class RequestHelper {
}
