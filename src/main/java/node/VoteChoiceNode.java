/*
 * Serializable record that serves both as one question of a vote and as one user's answer to it. A
 * question carries its text, a select mode and per-choice vote counts. An answer carries the
 * voter's uid and nick, chooa to chood marked "1" when picked, and a memo for free-text questions.
 * VoteRichNode holds a list of these as its questions.
 */
package node;

import java.io.Serializable;

/**
 * One question of a vote, or one user's answer to it. In an answer the four choices
 * hold "1" when picked and "" when not.
 */
public class VoteChoiceNode implements Serializable
{
	private static final long serialVersionUID = 1L;

	private int selfId;

	private int voteId;

	private int uid;

	private String nick;

	private String question;

	/**
	 * 1 single choice, 2 multiple choice, 3 free text in memo.
	 */
	private int selectMode;

	/**
	 * The choices start as "", so an answer with nothing picked joins to "".
	 */
	private String chooa = "";

	/**
	 * Like chooa, this starts as "", so an unpicked choice reads "" rather than null.
	 */
	private String choob = "";

	private String chooc = "";

	private String chood = "";

	/**
	 * Holds the typed answer when selectMode is 3. It has no default, so it stays null until set.
	 */
	private String memo;

	/**
	 * Votes counted for each choice.
	 */
	private int anum;

	/**
	 * The counts for choices b to d follow the same pattern as anum, and all four start at 0.
	 */
	private int bnum;

	private int cnum;

	private int dnum;

	public VoteChoiceNode()
	{
	}

	public int getSelfId()
	{
		return selfId;
	}

	public void setSelfId(int selfId)
	{
		this.selfId = selfId;
	}

	public int getVoteId()
	{
		return voteId;
	}

	public void setVoteId(int voteId)
	{
		this.voteId = voteId;
	}

	public void setUid(int uid)
	{
		this.uid = uid;
	}

	public void setNick(String nick)
	{
		this.nick = nick;
	}

	public String getQuestion()
	{
		return question;
	}

	public void setQuestion(String question)
	{
		this.question = question;
	}

	public int getSelectMode()
	{
		return selectMode;
	}

	public void setSelectMode(int selectMode)
	{
		this.selectMode = selectMode;
	}

	public String getChooa()
	{
		return chooa;
	}

	/**
	 * An answer stores "1" here when choice a is picked and "" otherwise, which matches the
	 * field's starting value.
	 */
	public void setChooa(String chooa)
	{
		this.chooa = chooa;
	}

	public String getChoob()
	{
		return choob;
	}

	public void setChoob(String choob)
	{
		this.choob = choob;
	}

	public String getChooc()
	{
		return chooc;
	}

	public void setChooc(String chooc)
	{
		this.chooc = chooc;
	}

	public String getChood()
	{
		return chood;
	}

	public void setChood(String chood)
	{
		this.chood = chood;
	}

	public String getMemo()
	{
		return memo;
	}

	public void setMemo(String memo)
	{
		this.memo = memo;
	}

	public int getAnum()
	{
		return anum;
	}

	public void setAnum(int anum)
	{
		this.anum = anum;
	}

	public int getBnum()
	{
		return bnum;
	}

	public void setBnum(int bnum)
	{
		this.bnum = bnum;
	}

	public int getCnum()
	{
		return cnum;
	}

	public void setCnum(int cnum)
	{
		this.cnum = cnum;
	}

	public int getDnum()
	{
		return dnum;
	}

	public void setDnum(int dnum)
	{
		this.dnum = dnum;
	}

	@Override
	public String toString()
	{
		return "VoteChoiceNode [selfId=" + selfId + ", voteId=" + voteId + ", uid=" + uid
				+ ", nick=" + nick + ", question=" + question + ", selectMode=" + selectMode
				+ ", chooa=" + chooa + ", choob=" + choob + ", chooc=" + chooc + ", chood=" + chood
				+ ", memo=" + memo + ", anum=" + anum + ", bnum=" + bnum + ", cnum=" + cnum
				+ ", dnum=" + dnum + "]";
	}
}
