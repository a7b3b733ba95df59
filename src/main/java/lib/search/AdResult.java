package lib.search;

/** One offer of the search ad feed, read by Gson. */
public class AdResult {
}
