package ir.melverex.jomlak.fragments2;

/**
 * Runs the given query on all three search tabs, starting from the first page.
 */
final class SearchRunnable implements Runnable {
    private String query;
    private SearchManagerFragment fragment;
    SearchRunnable(SearchManagerFragment fragmentSearch, String query) {
        fragment = fragmentSearch;
        this.query = query;
    }

    @Override
    public void run() {
        // Page 0 resets each tab's list and paging. The three fragments need their views created
        // first.
        fragment.hashtagsFragment.loadHashtags(query, 0);
        fragment.jomlaksFragment.loadJomlaks(query, 0);
        fragment.usersFragment.loadUsers(query, 0);
    }
}
