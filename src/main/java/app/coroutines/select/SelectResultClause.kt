package app.coroutines.select

/**
 * Internal representation of `select` clause with a result.
 * This class represents a clauseObject with a single-arg registration function and result processing.
 */
public interface SelectResultClause<out Q> : SelectClauseInfo
