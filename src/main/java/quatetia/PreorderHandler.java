package quatetia;

public interface PreorderHandler {
    void consume();
}
