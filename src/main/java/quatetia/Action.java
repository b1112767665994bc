package quatetia;

public interface Action {
    void invoke();
}
