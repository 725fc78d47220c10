package unnamed;

public interface AppHost
{
}
