package zjy.shuling.gamehall.resources;

public final class R {
    
    private R() {
    }
    
    public static final class xml {
        public static final int file_paths = 2131099648;
        
        private xml() {
        }
    }
}
