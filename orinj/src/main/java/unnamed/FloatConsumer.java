package unnamed;

public interface FloatConsumer
{
  public void consume(float value); //Consumes a float value.
}
