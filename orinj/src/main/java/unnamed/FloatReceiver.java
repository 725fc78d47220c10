package unnamed;

public interface FloatReceiver
{
  public void receive(float value); //Receives a float value.
}
