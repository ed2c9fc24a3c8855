/*
 * Shows the puzzle pieces not yet placed. Positions are recomputed on every count and bind from
 * the shared MainActivityL_Poly.completedIndices, so the strip reflects a newly placed piece only
 * after the adapter is notified. A long press hands the piece index and its item overlay to the
 * host, which runs the drag.
 */
package com.britera.lowpoly.thumbnails;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britera.lowpoly.MainActivityL_Poly;
import com.britera.lowpoly.viewForLowPoly.ConnectDotGameViewL_Poly;
import com.britera.lowpolyartcolorbynumberpuzzel.R;

import java.util.ArrayList;

/**
 * The game screen's strip: one item per piece not yet in MainActivityL_Poly.completedIndices, in
 * piece order. A long press offers the piece to the host for dragging.
 */
public class PuzzleThumbAdapter extends RecyclerView.Adapter<PuzzleThumbAdapter.PieceHolder> {
    private final ArrayList<Bitmap> pieces;
    private final PuzzleSelectListener listener;

    /**
     * The context must implement PuzzleSelectListener, or this cast throws ClassCastException.
     */
    public PuzzleThumbAdapter(Context context, ConnectDotGameViewL_Poly gameView, ArrayList<Bitmap> pieces) {
        // The list is kept by reference. Index i must name the same piece here as on the board,
        // since onBindViewHolder shows pieces.get(i) with label i + 1.
        this.pieces = pieces;
        listener = (PuzzleSelectListener) context;
    }

    /** Indices of the pieces still to be placed. */
    private ArrayList<Integer> remainingPieces() {
        // Example: with four pieces and completedIndices [0, 2] this returns [1, 3]. Position 0
        // then shows piece 1 labelled 2, and position 1 shows piece 3 labelled 4.
        ArrayList<Integer> remaining = new ArrayList<>();
        for (int i = 0; i < pieces.size(); i++) {
            if (!MainActivityL_Poly.completedIndices.contains(i)) {
                remaining.add(i);
            }
        }
        return remaining;
    }

    @Override
    public int getItemCount() {
        // Each call rebuilds the remaining list by walking every piece.
        return remainingPieces().size();
    }

    @Override
    public PieceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PieceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.puzzle_thumb_item_lpoly, parent, false));
    }

    @Override
    public void onBindViewHolder(final PieceHolder holder, int position) {
        final int pieceIndex = remainingPieces().get(position);
        // The overlay is made visible on every bind because it may have been hidden for a drag
        // while this holder showed another piece.
        holder.overlay.setVisibility(View.VISIBLE);
        holder.piece.setImageBitmap(pieces.get(pieceIndex));
        // Numbers start at 1 to match the board's labels, which it draws as i + 1.
        holder.number.setText(String.valueOf(pieceIndex + 1));
        // The flag is read at bind time, so a change of numbersVisible reaches only items that are
        // bound again afterwards.
        holder.number.setVisibility(MainActivityL_Poly.numbersVisible ? View.VISIBLE : View.GONE);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onPuzzleSelected(PuzzleThumbAdapter.this, v, pieceIndex, holder.overlay);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    class PieceHolder extends RecyclerView.ViewHolder {
        private RelativeLayout overlay;
        private ImageView piece;
        private TextView number;

        PieceHolder(View v) {
            super(v);
            overlay = v.findViewById(R.id.rl_piece);
            piece = v.findViewById(R.id.iv_piece);
            number = v.findViewById(R.id.tv_pieceNumber);
        }
    }

    public interface PuzzleSelectListener {
        void onPuzzleSelected(RecyclerView.Adapter adapter, View view, int pointIndex, RelativeLayout overlay);
    }
}
