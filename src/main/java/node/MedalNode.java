package node;

import java.io.Serializable;

/**
 * A user honour. So far it is only the element type of UserRichNode's honour list.
 */
public class MedalNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	public MedalNode()
	{
	}
}
