// family twin cases of UiTask that no code constructs; the other family's runnable serves these screens; kept out of the build (README)
            default:
                ((VideoTVActivity) target).overlayView.setVisibility(8);
                break;
