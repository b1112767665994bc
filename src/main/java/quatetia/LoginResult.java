package quatetia;

public interface LoginResult {
    void onResult();
}
