package app.coroutines.select

/**
 * Internal representation of `select` clause without a result.
 * This class represents a clauseObject with a no-arg registration function.
 */
public interface SelectClause : SelectClauseInfo
