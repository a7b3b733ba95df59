package lib.search;

public interface IAdEngine {
    void close();

    void start();

    void search(String query);

    void setAdListener(OnAdListener listener);
}
