/*
 * Chess helpers in an annotated domain model. The get-queens function turns board rows of '.' and
 * 'Q' into a list of [row, column] pairs. The line, diagonal and near-line checks read such pairs
 * back as lists of semantic values holding Doubles.
 */
package org.fennenex.domain;

import java.util.ArrayList;
import java.util.List;

import org.fennenex.model.expression.SemanticValue;

/**
 * The chess domain model a caller supplies for Benchmark's check board4: a board is rows of
 * '.' and 'Q', a queen the list of its row and column.
 */
@DomainModel(name = "ChessDSL")
public class ChessDSL {

    @DomainFunction(name = "get queens")
    public List<List<Integer>> getQueens(String[] board) {
        List<List<Integer>> queens = new ArrayList<>();
        for (int row = 0; row < board.length; row++) {
            for (int column = 0; column < board[row].length(); column++) {
                if (board[row].charAt(column) == 'Q') {
                    // The scan is row by row, so ".Q.." as the first row yields [0, 1] first.
                    queens.add(List.of(row, column));
                }
            }
        }
        return queens;
    }

    private static double at(ArrayList<SemanticValue> queen, int i) {
        // Coordinates must arrive as Double values; any other kind makes the cast throw.
        return queen.get(i).<Double>getValue();
    }

    @DomainFunction(name = "on one line")
    @DomainPredicate(name = "on one line")
    public boolean onOneLine(ArrayList<SemanticValue> q1, ArrayList<SemanticValue> q2) {
        // Same row or same column: (0,1) and (0,3) share row 0.
        return at(q1, 0) == at(q2, 0) || at(q1, 1) == at(q2, 1);
    }

    @DomainFunction(name = "on one diagonal")
    public boolean onOneDiagonal(ArrayList<SemanticValue> q1, ArrayList<SemanticValue> q2) {
        // Row distance equals column distance: (0,1) and (1,2) differ by 1 and 1.
        return Math.abs(at(q1, 0) - at(q2, 0)) == Math.abs(at(q1, 1) - at(q2, 1));
    }

    @DomainFunction(name = "on near line")
    public boolean onNearLine(ArrayList<SemanticValue> q1, ArrayList<SemanticValue> q2) {
        return Math.abs(at(q1, 0) - at(q2, 0)) == 1;
    }

    @DomainFunction(name = "fail")
    public boolean fail() {
        // Always throws, so callers can test how a failing domain function is reported.
        throw new IllegalStateException("no board");
    }
}
